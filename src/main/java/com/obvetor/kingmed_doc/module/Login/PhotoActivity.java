/*
 * Shows one image full-screen in a PhotoView. The image is read from the content URI passed as the
 * "PHOTO_URI" extra, shrunk by BitmapHelper.imageZoom, then displayed; if reading fails the stack
 * trace is printed and the view stays empty. Closing uses the same exit animation as the other
 * screens through AbsConsultationBaseActivity.
 */
package com.obvetor.kingmed_doc.module.Login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.common.util.helper.android.imager.BitmapHelper;
import com.obvetor.kingmed_doc.common.widget.photoview.PhotoView;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;

import java.io.FileNotFoundException;
import java.io.IOException;

public class PhotoActivity extends Activity{
	private PhotoView photo;
	private Uri uri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo);
		InitUI();
		// InitUI must run first so that photo is bound before InitData sets the bitmap on it.
		InitData();
	}
	
	private void InitData(){
		uri = getIntent().getParcelableExtra("PHOTO_URI");
		try {
			Bitmap mBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
			// The full-size bitmap is decoded first and only then passed to imageZoom, so the
			// original must fit in memory before it is reduced.
			mBitmap = BitmapHelper.imageZoom(mBitmap);
			photo.setImageBitmap(mBitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void InitUI() {
		photo = (PhotoView)findViewById(R.id.photo);
	}

	@Override
	public void finish() {
		super.finish();
		AbsConsultationBaseActivity.setFinishOverridePendingTransition(this);
	}
}
