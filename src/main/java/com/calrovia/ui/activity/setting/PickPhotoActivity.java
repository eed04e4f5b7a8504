/*
 * Lets the user pick a member's head photo from the camera or the gallery, crop it, or clear it,
 * then reports the result. A picked image is first written to a new file at path_resource, rotated
 * by the degree BitmapUtils.readPictureDegree reports, and then handed to the system crop action.
 * The 200x200 bitmap that comes back overwrites that file and is displayed. path_previous keeps
 * the earlier path so a cancelled or failed pick restores it. The save button posts a
 * PickPhotoEvent with path_resource and isReset only when isEdit is set; either way it closes the
 * screen.
 */
package com.calrovia.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.BitmapUtils;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.event.PickPhotoEvent;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 更改照片
 */
public class PickPhotoActivity extends BaseActivity {

    private ImageButton btnLeft;
    private ImageButton btnRight;
    private TextView tvTitle;
    private ImageView ivHead;
    private ImageView ivCamera;
    private ImageView ivPicture;
    private ImageView ivDelete;
    /**
     * Path of the photo chosen for this member but not yet saved, first taken from the PIC_PATH
     * extra; blank means no pending photo. This is the value sent on save.
     */
    private String path_resource;
    /**
     * Snapshot of path_resource taken just before the camera or gallery opens, restored when a
     * result is not OK or processing throws.
     */
    private String path_previous;
    /**
     * Request codes that tell onActivityResult which of the three launched activities returned.
     */
    private final int TAKE_PICTURE = 30;
    private final int CHOOSE_PICTURE = 31;
    private final int REQUEST_CROP = 33;
    /**
     * isEdit decides whether save posts an event; isReset asks the receiver to drop the member's
     * stored photo in favour of the default.
     */
    private boolean isEdit = false;
    private boolean isReset = false;

    private Member member;
    private int defaultPicId;

    public static final String MEMBER_ID = "member_id";
    public static final String PIC_PATH = "pic_path";
    public static final String DEFAULT_PIC = "default_pic";

    public static Intent newInstance(Context context, String memberId, int defaultPic, String picPath) {
        Intent i = new Intent(context, PickPhotoActivity.class);
        i.putExtra(MEMBER_ID, memberId);
        i.putExtra(PIC_PATH, picPath);
        i.putExtra(DEFAULT_PIC, defaultPic);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String memberId = intent.getStringExtra(MEMBER_ID);
        path_resource = intent.getStringExtra(PIC_PATH);
        // Falls back to the young-male default drawable when the caller passes no default picture.
        defaultPicId = intent.getIntExtra(DEFAULT_PIC, R.drawable.calrovia_register_newuser_photo_young_male);
        // The member is used by BitmapUtils.getMemberPic to find the photo already stored for it.
        member = PlatformManager.getInstance().getMember(memberId);
        this.initView();

    }

    @Override
    protected boolean setActionBar() {
        return true;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_signup4;
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_center);
        tvTitle.setText(R.string.head_icon);
        btnLeft = (ImageButton) findViewById(R.id.bt_left);
        btnRight = (ImageButton) findViewById(R.id.bt_right);
        btnRight.setBackgroundResource(R.drawable.selector_save);


        // The layout is shared with a sign-up step, so the step indicator and the previous/confirm
        // buttons are hidden and btnRight serves as save.
        findViewById(R.id.iv_step).setVisibility(View.GONE);
        findViewById(R.id.btn_previous).setVisibility(View.GONE);
        findViewById(R.id.btn_confirm).setVisibility(View.GONE);

        ivHead = (ImageView) findViewById(R.id.iv_photo);
        ivCamera = (ImageView) findViewById(R.id.iv_camera);
        ivPicture = (ImageView) findViewById(R.id.iv_gallary);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);

        String path = BitmapUtils.getMemberPic(PickPhotoActivity.this, member);
        // Display priority: a pending path from the caller (counted as an edit, so save posts it
        // again), then the member's stored photo, then the default. The delete button appears only
        // when a real photo is shown.
        if (StringUtils.isNotBlank(path_resource)) {
            ivHead.setImageURI(Uri.parse(path_resource));
            ivDelete.setVisibility(View.VISIBLE);
            isEdit = true;
        } else if (StringUtils.isNotBlank(path)) {
            ivHead.setImageURI(Uri.parse(path));
            ivDelete.setVisibility(View.VISIBLE);
        } else {
            ivHead.setImageResource(defaultPicId);
        }

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPhoto();
            }
        });

        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCamera();
            }
        });
        ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAlbum();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    EventBus.getDefault().post(new PickPhotoEvent(path_resource, isReset));
                }
                finish();
            }
        });
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Undoes one level per tap. With a pending photo it drops that photo and shows the stored one,
     * or the default if there is none. With no pending photo but a stored one, it shows the
     * default and sets isReset so save requests removal. With neither, nothing changes.
     */
    private void resetPhoto() {
        String path = BitmapUtils.getMemberPic(PickPhotoActivity.this, member);
        if (StringUtils.isNotBlank(path_resource)) {
            // Only the pending photo is dropped here; the stored photo is what remains in effect
            // on save.
            path_resource = "";
            if (StringUtils.isNotBlank(path)) {
                ivHead.setImageURI(Uri.parse(path));
                ivDelete.setVisibility(View.VISIBLE);
                isEdit = true;
            } else {
                ivHead.setImageResource(defaultPicId);
                ivDelete.setVisibility(View.GONE);
                isEdit = true;
            }
        } else {
            if (StringUtils.isNotBlank(path)) {
                ivHead.setImageResource(defaultPicId);
                ivDelete.setVisibility(View.GONE);
                isEdit = true;
                isReset = true;
            }
        }
    }

    /**
     * 打开系统相机
     */
    public void getCamera() {
        // Keeps the current path so a cancelled capture can restore it.
        path_previous = path_resource;
        // A fresh file path is made for every capture; the camera writes the full-size image
        // straight to it through EXTRA_OUTPUT.
        path_resource = BitmapUtils.createPortraitUrl(PickPhotoActivity.this, 0) + BitmapUtils.getPortraitName("headphoto");
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri = Uri.fromFile(new File(path_resource)); // path_resource为照片路径
        openCameraIntent.putExtra("orientation", 0);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * 打开系统相册
     */
    public void getAlbum() {
        path_previous = path_resource;
        // The gallery does not write to this path; onActivityResult copies the chosen image into
        // it.
        path_resource = BitmapUtils.createPortraitUrl(PickPhotoActivity.this, 0) + BitmapUtils.getPortraitName("headphoto");
        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openAlbumIntent.setType("image/*");
        startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);

    }

    /**
     * 裁切照片
     */
    public void startCameraZoom() {
        // The crop reads from path_resource, so it must run only after the picked image has been
        // saved there.
        Uri imageUri = Uri.fromFile(new File(path_resource)); // path_resource为照片路径
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 crop scaled to 200x200; with return-data true the cropped bitmap comes back in the
        // result's "data" extra rather than as a file.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); // no face detection

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    public void onBackPressed() {
        // Back discards every change in this screen; no event is posted.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Covers the camera, the gallery and the crop alike. A cancelled crop also restores
        // path_previous, which still holds the path from before the camera or gallery was opened,
        // since startCameraZoom does not change it.
        if (resultCode != RESULT_OK) {
            path_resource = path_previous;
            return;
        }
        switch (requestCode) {
            case TAKE_PICTURE:
                try {

                    // The captured image is rotated when readPictureDegree reports a non-zero
                    // degree, negative ones included through Math.abs, and rewritten in place
                    // before cropping.
                    int degree = BitmapUtils.readPictureDegree(path_resource);
                    Bitmap orc_bitmap = BitmapUtils.stringToBitmap(path_resource);
                    if (Math.abs(degree) > 0) {
                        Bitmap bitmap = BitmapUtils.adjustPhotoRotation(orc_bitmap, degree);
                        BitmapUtils.saveMyBitmap(bitmap, path_resource);
                    } else {
                        BitmapUtils.saveMyBitmap(orc_bitmap, path_resource);
                    }
                    startCameraZoom();
                } catch (Exception e) {
                    e.printStackTrace();
                    path_resource = path_previous;
                    showToastShort(R.string.load_photo_failed);
                }
                break;
            case CHOOSE_PICTURE:
                try {
                    Uri originalUri = data.getData();
                    String path = BitmapUtils.getRealPathFromURI(PickPhotoActivity.this, originalUri);
                    // When the URI cannot be resolved to a file path, the bitmap is decoded from
                    // the URI with no rotation step. Otherwise the gallery file is read, rotated
                    // like a camera shot and written to path_resource, leaving the source file
                    // untouched.
                    if (path == null || "".equals(path)) {
                        Bitmap bitmap = BitmapUtils.getBitmapByUri(PickPhotoActivity.this, originalUri);
                        BitmapUtils.saveMyBitmap(bitmap, path_resource);
                    } else {
                        int degree = BitmapUtils.readPictureDegree(path);
                        Bitmap orc_bitmap = BitmapUtils.stringToBitmap(path);
                        if (Math.abs(degree) > 0) {
                            Bitmap bitmap = BitmapUtils.adjustPhotoRotation(orc_bitmap, degree);
                            BitmapUtils.saveMyBitmap(bitmap, path_resource);
                        } else {
                            BitmapUtils.saveMyBitmap(orc_bitmap, path_resource);
                        }
                    }
                    startCameraZoom();
                } catch (Exception e) {
                    e.printStackTrace();
                    path_resource = path_previous;
                    showToastShort(R.string.load_photo_failed);
                }
                break;
            case REQUEST_CROP:
                try {
                    // With no result data the display and flags stay as they were, though
                    // path_resource still points at the newly written file.
                    if (data != null) {
                        Bitmap mIco = data.getExtras().getParcelable("data");
                        BitmapUtils.saveMyBitmap(mIco, path_resource);
                        ivHead.setImageURI(Uri.parse(path_resource));
                        isEdit = true;
                        // A fresh crop cancels an earlier reset, so save sends the new path
                        // instead of a removal request.
                        isReset = false;
                        ivDelete.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
