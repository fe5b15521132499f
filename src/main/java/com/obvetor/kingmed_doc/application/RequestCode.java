/*
 * Shared codes so that onActivityResult can tell which started screen is returning; each value
 * must stay distinct.
 */
package com.obvetor.kingmed_doc.application;

/**
 * Request codes for startActivityForResult. Below 0x10000 (support Fragments) and not 1 or 2
 * (the chat screen's camera and album).
 */
public class RequestCode {

	public static final int Checknewactivity = 100;
	public static final int UsefulExpressions = 101;
	public static final int OnLineConsultation = 102;
}
