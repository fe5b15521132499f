/*
 * Response to a patient update, bound by Jackson. The DATA object maps into UpdatePatientData, and
 * the PATIENTID string is read back through getPatient_id, which stays null when DATA is absent.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/*
 * 更新用户信息，响应
 */

public class UpdatePatientBean extends BaseResponseBean {
    
    @JsonProperty("DATA")
    private UpdatePatientData data;

    public UpdatePatientData getData() {
        return data;
    }

    public void setData(UpdatePatientData data) {
        this.data = data;
    }

    public static class UpdatePatientData {

        @JsonProperty("PATIENTID")
        private String patient_id;

        public String getPatient_id() {
            return patient_id;
        }

        public void setPatient_id(String patient_id) {
            this.patient_id = patient_id;
        }
    }

}
