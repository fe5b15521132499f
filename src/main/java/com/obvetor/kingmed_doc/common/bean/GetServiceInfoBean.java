/*
 * Reads the reply's DATA object into GetServiceInfoResultData: TIMEWAGE, WEEKLYWAGE and
 * MONTHLYWAGE strings, WEEKLYSERVAVAIL and MONTHLYSERVAVAIL strings, AMSTART, AMFINISH, PMSTART
 * and PMFINISH strings, an ISAVAILABLE string and the WORKMASK int. Only WORKMASK is numeric;
 * every other value is kept as the server's text. The class and its nested type are both
 * Serializable.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 获取服务参数信息 结果bean
 * 
 */
public class GetServiceInfoBean extends BaseResponseBean implements Serializable {

    @JsonProperty("DATA")
    private GetServiceInfoResultData data;

    public GetServiceInfoResultData getData() {
        return data;
    }

    public void setData(GetServiceInfoResultData data) {
        this.data = data;
    }

    public static class GetServiceInfoResultData implements Serializable {

        @JsonProperty("TIMEWAGE")
        private String timeWage;
        @JsonProperty("WEEKLYWAGE")
        private String weeklyWage;
        @JsonProperty("MONTHLYWAGE")
        private String monthlyWage;
        
        /**
         * WEEKLYSERVAVAIL and MONTHLYSERVAVAIL hold their text as sent; their accessors use the
         * upper-case names unchanged.
         */
        @JsonProperty("WEEKLYSERVAVAIL")
        private String WEEKLYSERVAVAIL;
        
		public String getWEEKLYSERVAVAIL() {
			return WEEKLYSERVAVAIL;
		}

		public void setWEEKLYSERVAVAIL(String wEEKLYSERVAVAIL) {
			WEEKLYSERVAVAIL = wEEKLYSERVAVAIL;
		}
		
		public String getMONTHLYSERVAVAIL() {
			return MONTHLYSERVAVAIL;
		}

		public void setMONTHLYSERVAVAIL(String mONTHLYSERVAVAIL) {
			MONTHLYSERVAVAIL = mONTHLYSERVAVAIL;
		}
		
		/**
		 * Declared after its accessors; Java allows fields anywhere in the class body, and Jackson
		 * finds it by the annotation either way.
		 */
		@JsonProperty("MONTHLYSERVAVAIL")
        private String MONTHLYSERVAVAIL;
        
		/**
		 * An int, so a missing WORKMASK reads as 0; the mask's bits are not interpreted anywhere
		 * in this type.
		 */
		@JsonProperty("WORKMASK")
        private int workMask;
		/**
		 * ISAVAILABLE is a String, not a boolean; test its text and allow for null when the key is
		 * absent.
		 */
		@JsonProperty("ISAVAILABLE")
		private String isAvailable;
		@JsonProperty("AMFINISH")
		private String amFinish;
		@JsonProperty("PMSTART")
		private String pmStart;
		@JsonProperty("PMFINISH")
		private String pmFinish;
		/**
		 * AMSTART, AMFINISH, PMSTART and PMFINISH are plain strings; no check keeps a start before
		 * its finish.
		 */
		@JsonProperty("AMSTART")
		private String amStart;
		
		public String getAmStart() {
			return amStart;
		}

		public void setAmStart(String amStart) {
			this.amStart = amStart;
		}
		
		public String getAmFinish() {
			return amFinish;
		}

		public void setAmFinish(String amFinish) {
			this.amFinish = amFinish;
		}

		public String getPmStart() {
			return pmStart;
		}

		public void setPmStart(String pmStart) {
			this.pmStart = pmStart;
		}

		public String getPmFinish() {
			return pmFinish;
		}

		public void setPmFinish(String pmFinish) {
			this.pmFinish = pmFinish;
		}

		public String getTimeWage() {
            return timeWage;
        }

        public void setTimeWage(String timeWage) {
            this.timeWage = timeWage;
        }

        public String getWeeklyWage() {
            return weeklyWage;
        }

        public void setWeeklyWage(String weeklyWage) {
            this.weeklyWage = weeklyWage;
        }

        public String getMonthlyWage() {
            return monthlyWage;
        }

        public void setMonthlyWage(String monthlyWage) {
            this.monthlyWage = monthlyWage;
        }

		public int getWorkMask() {
			return workMask;
		}

		public void setWorkMask(int workmask) {
			this.workMask = workmask;
		}
		
		public String getIsAvailable() {
			return isAvailable;
		}

		public void setIsAvailable(String isAvailable) {
			this.isAvailable = isAvailable;
		}

    }

}
