/*
 * Adds nothing to BaseResponseBean; replies use only the inherited mapping.
 */
package com.obvetor.kingmed_doc.common.bean;

public class ChagePswBean extends BaseResponseBean {

}
