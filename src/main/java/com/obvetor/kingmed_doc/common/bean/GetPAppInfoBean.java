/*
 * Reply bean that reads RESULT and DESC into its own fields and binds the DATA object to a
 * PatientListBean.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 患者信息 结果bean
 *
 */

public class GetPAppInfoBean extends BaseResponseBean implements Serializable {

    private static final long serialVersionUID = -8325414232455743328L;
    
    @JsonProperty("RESULT")
    private String RESULT;
    @JsonProperty("DESC")
    private String DESC;
    /**
     * DATA is a single PatientListBean, not a list; it is null when the reply omits DATA.
     */
    @JsonProperty("DATA")
    private PatientListBean DATA;
    
	public PatientListBean getDATA() {
		return DATA;
	}

	public void setDATA(PatientListBean dATA) {
		DATA = dATA;
	}

	public String getRESULT() {
		return RESULT;
	}

	public void setRESULT(String rESULT) {
		RESULT = rESULT;
	}

	public String getDESC() {
		return DESC;
	}

	public void setDESC(String dESC) {
		DESC = dESC;
	}
	
}
