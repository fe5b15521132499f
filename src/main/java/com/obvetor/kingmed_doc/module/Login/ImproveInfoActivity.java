/*
 * A registration form that collects a doctor's name, region, hospital, department, title, office
 * phone and a photo, uploads the photo through the Qiniu UploadManager, and then sends the fields
 * with the photo's public address to UserBusiness.subvalinfo. onCreate builds the views and
 * asynchronously requests the department list, which is kept in a field and later read by the
 * picker dialog. Region, department and title are chosen in a shared two-wheel picker dialog that
 * writes the chosen text into a TextView. The photo arrives through onActivityResult, which sets
 * the uri field that the preview click and the upload both read.
 */
package com.obvetor.kingmed_doc.module.Login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.common.bean.GetdepartmentlistBean;
import com.obvetor.kingmed_doc.common.util.helper.android.imager.BitmapHelper;
import com.obvetor.kingmed_doc.common.util.helper.android.util.CityList;
import com.obvetor.kingmed_doc.common.util.helper.android.util.LogHelper;
import com.obvetor.kingmed_doc.common.util.helper.java.verify.StringUtil;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.module.business.UserBusiness;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONObject;

public class ImproveInfoActivity extends AbsConsultationBaseActivity implements
        View.OnClickListener {
	
	/**
	 * Log tag passed to LogHelper by the upload callback and the submit handler.
	 */
	private final String Tag=ImproveInfoActivity.class.getName();
	
    private EditText Name;
    private EditText Hospital;
    private EditText Office;

    private Button CityButton;
    private Button DepartmentButton;
    private Button TitleButton;

    private Button Submit;

    private Button Takephoto;
    private TextView CityText;
    private TextView Department;
    private TextView Title;

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell an album pick
     * from a camera capture.
     */
    private final int REQUEST_CODE_PICK_IMAGE = 0;
    private final int REQUEST_CODE_CAPTURE_CAMEIA = 1;

    /**
     * Content uri of the chosen photo, set only in onActivityResult. While it is null, Submit
     * shows a toast instead of uploading.
     */
    private Uri uri;

    /**
     * Storage key for the upload, rebuilt on each UpLoadPic call as the current milliseconds, an
     * underscore, then the name taken from the file path. For example, a name part N gives
     * "<millis>_N".
     */
    private String key;
    
    /**
     * Phone number from the launching intent's "PHONENUM" extra. It is read again right before
     * each submission.
     */
    private String PHONENUM;
    
    /**
     * Public address of the uploaded photo, assigned after a successful upload and sent with the
     * form fields.
     */
    private String Url ;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts window feature requests before content is set, so this call must
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.improve_info);
        UIinit();
        initData();

    }

    private void initData() {
        // The request is asynchronous. On success the bean is stored for the department picker,
        // and on failure its description is shown and the field is left unchanged, so
        // DepartmentButton issues the request again.
        UserBusiness.getdepartmentlist(this, new Response.Listener<GetdepartmentlistBean>() {

            @Override
            public void onResponse(GetdepartmentlistBean bean) {
                dismissDialog();
                if (bean.getResult().equals("SUCCESS")) {
                    getdepartmentlistBean  = bean;
                } else {
                    showToast(bean.getDescription());

                }
            }
        });
    }

    private void UIinit() {
        // Configures the shared title bar with the right button hidden and the left button closing
        // the screen.
        InitTile(this);
        setRightVisiable(false, null);
        setTitleText("完善信息");
        setLeftnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        PHONENUM=getIntent().getStringExtra("PHONENUM");
        Name = (EditText) findViewById(R.id.Name);
        Hospital = (EditText) findViewById(R.id.Hospital);
        Office = (EditText) findViewById(R.id.Office);

        CityButton = (Button) findViewById(R.id.CityButton);
        CityButton.setOnClickListener(this);
        DepartmentButton = (Button) findViewById(R.id.DepartmentButton);
        DepartmentButton.setOnClickListener(this);
        TitleButton = (Button) findViewById(R.id.TitleButton);
        TitleButton.setOnClickListener(this);
        Submit = (Button) findViewById(R.id.Submit);
        Submit.setOnClickListener(this);
        Takephoto = (Button) findViewById(R.id.Takephoto);
        Takephoto.setOnClickListener(this);

        CityText = (TextView) findViewById(R.id.City);
        Department = (TextView) findViewById(R.id.Department);
        Title = (TextView) findViewById(R.id.Title);

        // The keyboard's Next action chains the form: from Name it opens the region picker, and
        // from Hospital the department picker. Returning false leaves the default editor handling
        // in place.
        Name.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    hideSoftInput();
                    CityButton.performClick();
                }
                return false;
            }
        });
        Hospital.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    hideSoftInput();
                    DepartmentButton.performClick();
                }
                return false;
            }
        });
        Office.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // For the office phone the Next action only hides the keyboard, because this is
                // the last text field.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    hideSoftInput();
                }
                return false;
            }
        });
        
        // The preview view stays disabled until onActivityResult loads an image and enables it. A
        // click then opens PhotoActivity with the current uri.
        findViewById(R.id.Img).setOnClickListener(this);
        findViewById(R.id.Img).setEnabled(false);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Submit:

                // Checks run in form order and each one returns after its toast, so only the first
                // missing item is reported. The picker fields count as unset while their text
                // still equals the placeholder label the layout starts with.
                if (StringUtil.isEmpty(Name.getText().toString().trim())) {
                    showToast("请输入姓名");
                    return;
                }
                if ("地区".equals(CityText.getText().toString().trim())) {
                    showToast("请选择地区");
                    return;
                }
                if (StringUtil.isEmpty(Hospital.getText().toString().trim())) {
                    showToast("请输入医院");
                    return;
                }
                if ("科室".equals(Department.getText().toString().trim())) {
                    showToast("请选择科室");
                    return;
                }
                if ("职称".equals(Title.getText().toString().trim())) {
                    showToast("请选择职称");
                    return;
                }
                if (StringUtil.isEmpty(Office.getText().toString().trim())) {
                    showToast("请输入科室电话");
                    return;
                }
                // A null uri means no photo has been picked or captured yet.
                if(uri==null){
                	showToast("还没上传图片");
                	return;
                }
                // Submission happens inside the upload's completion callback, so the form is sent
                // only after the photo upload returns status 200.
                UpLoadPic();

                break;
            case R.id.CityButton:
                ShowDialog(view);
                break;
            case R.id.DepartmentButton:
                // Without a successful department list the picker has no data, so this re-requests
                // it instead of opening the dialog. The user taps again once the data has arrived.
                if (getdepartmentlistBean == null || !getdepartmentlistBean.getResult().equals("SUCCESS")) {
                    // 重新获取科室数据
                    initData();
                } else {
                    ShowDialog(view);
                }
                break;
            case R.id.TitleButton:
                ShowDialog(view);
                break;
            case R.id.Takephoto:
                ShowTakePhotoDialog();
                break;
            case R.id.Img:
            	Intent intent = new Intent(this, PhotoActivity.class);
            	intent.putExtra("PHOTO_URI", uri);
            	startActivity(intent);
            	break;
            default:
                break;
        }
    }
    
    private Dialog TakePhotodialog;
    
    /**
     * Bottom-style chooser whose Local and Photo options dismiss it and then start the album or
     * camera intent. Cancel and OutSide just dismiss it. The TakePhotodialog field is assigned
     * before show(), so the click handlers always find it set.
     */
    private void ShowTakePhotoDialog() {
        getLayoutInflater();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.takephoto_dialog, null);
        dialogView.findViewById(R.id.Local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	TakePhotodialog.dismiss();
            	getImageFromAlbum();
            }
        });
        dialogView.findViewById(R.id.Photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	TakePhotodialog.dismiss();
            	getImageFromCamera();
            }
        });
        dialogView.findViewById(R.id.Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	TakePhotodialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.OutSide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	TakePhotodialog.dismiss();
            }
        });

        TakePhotodialog = new Dialog(this, R.style.PickerView_DialogStyle);
        TakePhotodialog.setContentView(dialogView);
        TakePhotodialog.show();
    }

    private void UpLoadPic() {
        showProgressDialog("正在上传图片");
        // Resolves the content uri to a file path through MediaStore. The same lookup runs again
        // in getFileFormUri to open the file.
        String path = getAbsoluteImagePath(uri);
        key = StringUtil.spiltImageName(path);
        key = System.currentTimeMillis() + "_" + key;

        UploadManager uploadManager = new UploadManager();
        // The trailing null passes no upload options. The completion handler closes the progress
        // dialog on every outcome.
        uploadManager
                .put(getFileFormUri(uri),
                        key,
                        "YOUR_QINIU_UPLOAD_TOKEN",
                        new UpCompletionHandler() {

                            @Override
                            public void complete(String key, ResponseInfo info,
                                                 JSONObject response) {
                                dismissDialog();
                                // Only HTTP 200 counts as success. Any other status shows a toast
                                // and sends nothing.
                                if (info.statusCode == 200) {
                                	Url  = "http://uploads.example/"+key;
                                	LogHelper.logD(Tag,Url);
                                	PHONENUM=getIntent().getStringExtra("PHONENUM");
                					UserBusiness.subvalinfo(ImproveInfoActivity.this, PHONENUM, Name.getText().toString().trim(), CityText.getText().toString(),Hospital.getText().toString().trim(), Department.getText().toString().trim(), Title.getText().toString().trim(), Office.getText().toString(), Url);
                                } else {
                                    showToast("上传图片失败");
                                }

                            }
                        }, null);
    }

    /**
     * Shared state of the picker. WheelViewFatherCategory feeds the left wheel (City) and
     * WheelViewChildCategory the right wheel (Provice). Both are replaced when a picker opens and
     * when the left wheel moves, and the OK handler indexes them with the wheels' current
     * positions.
     */
    String[] WheelViewChildCategory;
    String[] WheelViewFatherCategory;
    private GetdepartmentlistBean getdepartmentlistBean;

    private Dialog dialog;

    /**
     * Builds one picker whose data, target TextView and follow-up step are chosen by the id of the
     * clicked button.
     */
    private void ShowDialog(View view) {
        TextView t = null;
        getLayoutInflater();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.pickview_dialog, null);
        WheelView City = (WheelView) dialogView.findViewById(R.id.city);
        final WheelView Provice = (WheelView) dialogView.findViewById(R.id.provice);

        if (view.getId() == R.id.CityButton) {
            t = CityText;
            // Region: the left wheel lists provinces and the right wheel lists the cities of the
            // first province, matching the left wheel's start position 0.
            WheelViewFatherCategory = CityList
                    .Province_List.toArray(new String[CityList.Province_List.size()]);
            WheelViewChildCategory = CityList.Select_city(WheelViewFatherCategory[0]).toArray(
                    new String[CityList.Select_city(WheelViewFatherCategory[0]).size()]);

            Provice.setViewAdapter(new ProviceCityAreaAdapter(this, WheelViewChildCategory, 0));
        } else if (view.getId() == R.id.DepartmentButton) {
            t = Department;
            // Department: the left entries are each list item's L1_DEP in list order, so index i
            // on the wheel matches list item i. The right entries start as item 0's L2_DEPs, and
            // with no list data both wheels show a single "**" entry.
            if (getdepartmentlistBean.getData() != null && getdepartmentlistBean.getData().getList() != null) {
                WheelViewFatherCategory = new String[getdepartmentlistBean.getData().getList().size()];

                for (int i = 0; i < WheelViewFatherCategory.length; i++) {
                    WheelViewFatherCategory[i] = getdepartmentlistBean.getData().getList().get(i)
                            .getL1_DEP();
                }
                WheelViewChildCategory = getdepartmentlistBean.getData().getList().get(0).getL2_DEPs()
                        .toArray(
                                new String[getdepartmentlistBean.getData().getList().get(0).getL2_DEPs()
                                        .size()]);
            } else {
                WheelViewFatherCategory = new String[]{"**"};
                WheelViewChildCategory = new String[]{"**"};
            }
            Provice.setViewAdapter(new ProviceCityAreaAdapter(this, WheelViewChildCategory, 0));
        } else if (view.getId() == R.id.TitleButton) {
            t = Title;
            // Title: four fixed titles. The right wheel is hidden, and the OK handler uses that
            // visibility to write only the left entry.
            WheelViewFatherCategory = new String[]{"主任医师", "副主任医师", "主治医师","医师"};

            Provice.setVisibility(View.GONE);
        }
        // The anonymous OK listener needs a final reference, and t is assigned in several
        // branches, so it is copied here.
        final TextView mtTextView = t;

        dialog = new Dialog(this, R.style.PickerView_DialogStyle);
        dialog.setContentView(dialogView);

        City.setViewAdapter(new ProviceCityAreaAdapter(this,
                WheelViewFatherCategory, 0));
        if (view.getId() == R.id.CityButton) {
            // When the left wheel moves, the city list for the new province is loaded and the
            // right wheel is reset to 0, keeping its index inside the new, possibly shorter array.
            // For example, moving from 0 to 2 loads the cities of the third province.
            City.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue,
                                      int newValue) {
                    WheelViewChildCategory = CityList
                            .Select_city(WheelViewFatherCategory[newValue]).toArray(
                                    new String[CityList.Select_city(WheelViewFatherCategory[newValue])
                                            .size()]);

                    Provice.setViewAdapter(new ProviceCityAreaAdapter(ImproveInfoActivity.this,
                            WheelViewChildCategory, 0));
                    Provice.setCurrentItem(0);

                }
            });
        } else if (view.getId() == R.id.DepartmentButton) {
            // Same refresh for departments: the new left index selects the list item whose L2_DEPs
            // fill the right wheel.
            City.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {

                    WheelViewChildCategory = getdepartmentlistBean.getData().getList()
                            .get(newValue).getL2_DEPs().toArray(
                                    new String[getdepartmentlistBean.getData().getList()
                                            .get(newValue).getL2_DEPs().size()]);
                    Provice.setViewAdapter(new ProviceCityAreaAdapter(ImproveInfoActivity.this,
                            WheelViewChildCategory, 0));
                    Provice.setCurrentItem(0);

                }

            });
        }
        dialogView.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the right wheel hidden (title picker) only the left entry is written.
                // Otherwise both entries are joined with no separator, so left "A" and right "B"
                // give "AB".
                if (Provice.getVisibility() == View.GONE) {
                    mtTextView.setText(WheelViewFatherCategory[City.getCurrentItem()]);
                } else {
                    mtTextView.setText(WheelViewFatherCategory[City.getCurrentItem()] +
                            WheelViewChildCategory[Provice.getCurrentItem()]);
                }
                dialog.dismiss();
                // After a choice, focus moves to the next step: region leads to the Hospital field
                // with the keyboard, department opens the title picker, and title leads to the
                // office phone field.
                if (view.getId() == R.id.CityButton) {
                	Hospital.requestFocus();
                	showSoftInput();
                } else if (view.getId() == R.id.DepartmentButton) {
                	TitleButton.performClick();
                }else if (view.getId() == R.id.TitleButton) {
                	Office.requestFocus();
                	showSoftInput();
                }
            }
        });
        // Closing through OutSide leaves the target TextView unchanged, so a placeholder still
        // fails validation.
        dialogView.findViewById(R.id.OutSide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Wheel adapter over a String array that draws items in sans-serif. The constructor and
     * setCurrentValue store currentValue, and getItem records the last requested index in
     * currentItem before delegating to ArrayWheelAdapter.
     */
    public class ProviceCityAreaAdapter extends ArrayWheelAdapter<String> {
        // Index of current item
        private int currentItem;
        private int currentValue;

        public ProviceCityAreaAdapter(Context context, String[] items, int current) {
            super(context, items);
            this.currentValue = current;
        }

        public void setCurrentValue(int cv) {
            this.currentValue = cv;
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    /**
     * On message code 0, sends the form fields and Url through subvalinfo, putting a fixed number
     * in place of an empty PHONENUM extra. Other codes are ignored.
     */
    Handler SubmitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
            	LogHelper.logD(Tag, "提交信息");
            	PHONENUM=getIntent().getStringExtra("PHONENUM");
            	if(StringUtil.isEmpty(PHONENUM)){
            		PHONENUM="13800000000";
            	}
                UserBusiness.subvalinfo(ImproveInfoActivity.this, PHONENUM, Name.getText().toString().trim(), CityText.getText().toString(),
                        Hospital.getText().toString().trim(), Department.getText().toString().trim(), Title.getText().toString().trim(), Office.getText().toString(), Url);
            }
        }
    };

    /**
     * Index selected in the TakePhotoType dialog. It is reset to 0 on each open so that it matches
     * the preselected first item.
     */
    int mSingleChoiceID = 0;

    /**
     * Alert-dialog chooser in which item 0 starts the camera and item 1 the album. The positive
     * button acts on the last selected index, and any other index also falls back to the album.
     * The negative button only closes the dialog.
     */
    private void TakePhotoType() {
        mSingleChoiceID = 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		CharSequence[] mItems = new CharSequence[] { "拍照上传","相册上传" };
		builder.setSingleChoiceItems(mItems, mSingleChoiceID,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						mSingleChoiceID = whichButton;
						LogHelper.logD("LoginActivity","mSingleChoiceID = " + mSingleChoiceID);
					}
				});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {
            	LogHelper.logD("LoginActivity","mSingleChoiceID = " + mSingleChoiceID);
            	switch (mSingleChoiceID) {  
                case 0:  
                	getImageFromCamera();
                    break;  
                case 1:  
                	getImageFromAlbum();
                    break;
                default:
                	getImageFromAlbum();
                	break;
                }  
            }  
        });  
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int whichButton) {
					}
				});
		builder.create().show();
	}

    /**
     * Wraps the MediaStore path of the uri in a File for the uploader.
     */
    private File getFileFormUri(Uri uri) {
        return new File(getAbsoluteImagePath(uri));
    }

    /**
     * Expects the uri to resolve to a MediaStore row and returns the DATA column of the first row.
     * managedQuery ties the cursor to this activity's lifecycle.
     */
    protected String getAbsoluteImagePath(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};

        Cursor cursor = managedQuery(uri, proj, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        return cursor.getString(column_index);
    }

    protected void getImageFromAlbum() {
        // The picked image comes back in onActivityResult with code 0, and data.getData() holds
        // its content uri.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /*
     * 从相机获取
     */
    protected void getImageFromCamera() {

        // The camera is only started while external storage is mounted; otherwise a toast asks for
        // the card. Without an output extra, the capture intent returns a bitmap in the "data"
        // extra, which the camera branch handles.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent(
                    "android.media.action.IMAGE_CAPTURE");
            startActivityForResult(getImageByCamera,
                    REQUEST_CODE_CAPTURE_CAMEIA);
        } else {
            showToast("请确认已经插入SD卡");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The progress dialog opened here is closed at the end of the method, or before an early return.
        showProgressDialog("正在处理图片");
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            // A null intent arrives when the picker is cancelled. The progress dialog is closed
            // before returning so it does not stay on screen.
            if(data==null){
                dismissDialog();
                return;
            }
            // The uri is stored before decoding, so it stays set even if loading the bitmap
            // throws.
            uri = data.getData();
            try {
                // Loads the full bitmap through the ContentResolver and scales it with
                // BitmapHelper.imageZoom for the preview. The preview is updated only when a
                // bitmap comes back.
                Bitmap photo =  BitmapHelper.imageZoom(MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri)) ;
                if(photo!=null){
                    ((TextView)findViewById(R.id.PhotoLabel)).setText("已上传");
                    findViewById(R.id.Img).setVisibility(View.VISIBLE);
                    // setBackground exists from API 16. Older versions use setBackgroundDrawable
                    // with the same drawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        findViewById(R.id.Img).setBackground(new BitmapDrawable(photo));
                    } else {
                        findViewById(R.id.Img).setBackgroundDrawable(new BitmapDrawable(photo));
                    }
                    // Relabels the photo button for retaking and enables the preview click now
                    // that a uri exists.
                    Takephoto.setText("重新上传");
                    Takephoto.setBackgroundResource(R.drawable.general_button_selector1);
                    findViewById(R.id.Img).setEnabled(true);
                }
            } catch (FileNotFoundException e) {
                showToast("FileNotFoundException");
                e.printStackTrace();
            } catch (IOException e) {
                showToast("IOException");
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
            if(data==null){
                dismissDialog();
                return;
            }
            // If the camera returned a uri, it is used as is and the preview block below is
            // skipped. Otherwise the bitmap from the extras is used.
            uri = data.getData();
            if (uri ==null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    dismissDialog();
                    return;
                }
                Bitmap photo = (Bitmap) bundle.get("data");
                ((TextView)findViewById(R.id.PhotoLabel)).setText("已上传");
                // Inserts the captured bitmap into MediaStore and keeps the returned content uri.
                // This gives the upload a row that getAbsoluteImagePath can resolve to a file
                // path.
                uri =Uri.parse(MediaStore.Images.Media.insertImage(this.getContentResolver(), photo, null, null));
                findViewById(R.id.Img).setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    findViewById(R.id.Img).setBackground(new BitmapDrawable(photo));
                } else {
                    findViewById(R.id.Img).setBackgroundDrawable(new BitmapDrawable(photo));
                }
                Takephoto.setText("重新上传");
                Takephoto.setBackgroundResource(R.drawable.general_button_selector1);
                findViewById(R.id.Img).setEnabled(true);
            }
        }
        // Closes the progress dialog on the normal path and on the exception paths of both
        // branches.
        dismissDialog();
    }
}
