/*
 * Paged reply: DATA becomes GetMyDialogListResultData, holding a list of MyDialogListBean entries
 * plus PAGESIZE, PAGENUM and MAXPAGE, while ISFAV sits beside DATA at the top level rather than
 * inside it. The bean and its nested data type both implement Serializable, so a whole page can be
 * written with Java serialization, provided each list element is serializable too.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class GetMyDialogListBean extends BaseResponseBean  implements Serializable{

    private static final long serialVersionUID = -8325414232455743328L;

    @JsonProperty("DATA")
    private GetMyDialogListResultData data;

    public GetMyDialogListResultData getData() {
        return data;
    }

    public void setData(GetMyDialogListResultData data) {
        this.data = data;
    }
    
    /**
     * Read from the top-level object, not from inside DATA, and kept as a String.
     */
    @JsonProperty("ISFAV")
    private String ISFAV;
    
    

    public String getISFAV() {
		return ISFAV;
	}

	public void setISFAV(String iSFAV) {
		ISFAV = iSFAV;
	}

	public static class GetMyDialogListResultData implements Serializable {
    	   
            private static final long serialVersionUID = -7625421232455743328L;
            
            /**
             * Jackson builds this ArrayList from the LIST array; it is null when LIST is absent
             * and empty for [].
             */
            @JsonProperty("LIST")
            private ArrayList<MyDialogListBean> list;
            /**
             * The paging values are primitive ints, so any of these keys missing from DATA reads
             * back as 0 rather than null.
             */
            @JsonProperty("PAGESIZE")
            private int pageSize;
            @JsonProperty("PAGENUM")
            private int pageNum;
            @JsonProperty("MAXPAGE")
            private int maxPage;
            
            public ArrayList<MyDialogListBean> getList() {
                return list;
            }
        
            public void setList(ArrayList<MyDialogListBean> list) {
                this.list = list;
            }
            
            public int getPageSize() {
                return pageSize;
            }
        
            public void setPageSize(int pageSize) {
                this.pageSize = pageSize;
            }
        
            public int getPageNum() {
                return pageNum;
            }
        
            public void setPageNum(int pageNum) {
                this.pageNum = pageNum;
            }
        
            public int getMaxPage() {
                return maxPage;
            }
        
            public void setMaxPage(int maxPage) {
                this.maxPage = maxPage;
            }
        
    }

}
