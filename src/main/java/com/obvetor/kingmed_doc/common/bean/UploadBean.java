/*
 * Upload response: DATA wraps the uploaded file's URL and SIZE, while RESULT and DESC are plain
 * strings. Both toString methods print every field, and the outer one nests UploadResultData's own
 * toString.
 */
package com.obvetor.kingmed_doc.common.bean;

/**
 * 文件上传响应
 * 
 * 
 */
public class UploadBean extends BaseResponseBean {

    private UploadResultData DATA;

    private String RESULT;

    private String DESC;

    public UploadResultData getDATA() {
        return DATA;
    }

    public void setDATA(UploadResultData dATA) {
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

    @Override
    public String toString() {
        return "UploadBean [DATA=" + DATA + ", RESULT=" + RESULT
                + ", DESC=" + DESC + "]";
    }

    public static class UploadResultData {
        private String URL;

        /**
         * SIZE is a boxed Long, so a value the response never sets stays null rather than 0, and
         * callers must null-check before unboxing.
         */
        private Long SIZE;

        public String getURL() {
            return URL;
        }

        public void setURL(String uRL) {
            URL = uRL;
        }

        public Long getSIZE() {
            return SIZE;
        }

        public void setSIZE(Long sIZE) {
            SIZE = sIZE;
        }

        @Override
        public String toString() {
            return "UploadResultData [URL=" + URL + ", SIZE=" + SIZE + "]";
        }

    }

}
