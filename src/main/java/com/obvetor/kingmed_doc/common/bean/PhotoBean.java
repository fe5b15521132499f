/*
 * Serializable holder for a list of MessageInfo; getInfos returns the stored list itself, so
 * changes made by callers show up here.
 */
package com.obvetor.kingmed_doc.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoBean implements Serializable {
	private static final long serialVersionUID = -7825414232415743328L;
	private ArrayList<MessageInfo> infos;

	public ArrayList<MessageInfo> getInfos() {
		return infos;
	}

	public void setInfos(ArrayList<MessageInfo> infos) {
		this.infos = infos;
	}

}
