/*
 * Codes a screen passes to setResult, which the caller reads in onActivityResult next to
 * RequestCode.
 */
package com.obvetor.kingmed_doc.application;

/**
 * Result codes for setResult. None equals RESULT_OK (-1) or RESULT_CANCELED (0).
 */
public class ResultCode {

	public static final int Checknewactivity = 200;
	public static final int OnLineConsultation = 201;
	public static final int OnLineConsultationREFRESH = 202;
}
