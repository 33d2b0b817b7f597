/*
 * Shows a full-width bottom sheet that lets the user take a photo or choose one from the gallery,
 * then hands the resulting image file to an OnImageSelectedListener. Clicks run permission checks
 * and then openCamera or openGallery, which start an external activity through the fragment when
 * one was given, otherwise through the activity. The host must forward its activity result to
 * onPickResult, which matches request code 1 (camera) or 2 (gallery). The image is then compressed
 * with Tiny, or with this class's own sampling and quality loop as a fallback, and written under
 * the "selectimages" folder on external storage.
 */
package com.rendatec.fnb.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.valrabex.wrapper.base.view.WrapperMvpFragment;
import com.valrabex.wrapper.utils.FileUtils;
import com.valrabex.wrapper.utils.LogUtils;
import com.rendatec.fnb.util.BitmapLoader;
import com.rendatec.fnb.util.UriUtils;
import com.umeshop.umeserver.R;
import com.zxy.tiny.Tiny;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoPickDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    /**
     * Content URI or file URI of the camera output file, given to the camera app as EXTRA_OUTPUT.
     */
    private Uri captureUri;
    /**
     * Absolute path of the camera output file, kept so onPickResult can find the photo after the
     * camera returns.
     */
    private String photoPath;
    private OnImageSelectedListener listener;
    /**
     * Starts as the URI of the empty file made in openGallery; onPickResult replaces it with the
     * URI the gallery returns.
     */
    private Uri outputUri;
    /**
     * When not null, pickers are started through this fragment and permissions are requested
     * through it, so results arrive at the fragment.
     */
    private WrapperMvpFragment fragment;

    public PhotoPickDialog(Activity context, WrapperMvpFragment fragment) {
        super(context, R.style.PhotoPickDialog);
        this.activity = context;
        this.fragment = fragment;
        initView();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.PhotoPickDialogAnimation);
        Display display = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the window to the full display width, so the sheet spans the screen at the bottom.
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);
    }

    /**
     * A sample size of n asks the decoder for a bitmap about n times smaller in each dimension.
     */
    private BitmapFactory.Options createSampleOptions(int sampleSize) {
        System.gc();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        opts.inSampleSize = sampleSize;
        return opts;
    }

    /**
     * Returns the input file unchanged when it is 100000 bytes or smaller, or when it cannot be
     * decoded; otherwise returns a new timestamped file holding the re-encoded image.
     */
    private File compressImageFile(File file) {
        // 压缩图片
        int MAX_PIXELS = 100000;
        File dir = new File(Environment.getExternalStorageDirectory(), "selectimages");
        File outFile = new File(dir, "cover_image_" + System.currentTimeMillis() + "." + BitmapLoader.getExtension(file));
        if (file.length() > MAX_PIXELS) {
            // The sample size is the integer quotient of file size and limit, for example 350000 /
            // 100000 = 3; it is at least 1 because the file is larger than the limit here.
            BitmapFactory.Options options = createSampleOptions((int) ((file.length() / MAX_PIXELS)));
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            if (bitmap == null) {
                return file;
            }
            LogUtils.d("image size ::" + bitmap.getByteCount());
            // Encodes at falling quality until the bytes fall under the limit; the extension picks
            // PNG or JPEG.
            byte[] bitmapdata = compressBitmapToLimit(bitmap, MAX_PIXELS, BitmapLoader.getExtension(file));
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // The re-encoded bytes are decoded again so saveBitmapToFile can write them, and it
            // compresses once more at quality 80.
            Bitmap compressBitmap = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
            saveBitmapToFile(compressBitmap, outFile);
            if (compressBitmap != null && !compressBitmap.isRecycled()) {
                compressBitmap.recycle();
            }
            return outFile;
        }

        return file;
    }

    private File getFileFromUri(boolean isSelect, Uri outputUri) {
        if (outputUri == null)
            return null;
        File selectFile;
        // On API 24 and up the URI is resolved with UriUtils, below that with FileUtils; either
        // may give null, and callers handle that.
        if (Build.VERSION.SDK_INT >= 24) {
            selectFile = UriUtils.getFileFromUri(outputUri, activity);
        } else {
            selectFile = FileUtils.getFileByUri(outputUri, getContext());
        }
        return selectFile;
    }

    /**
     * Whichever component starts the activity is the one that receives onActivityResult, so the
     * host that gets it must pass the result on to onPickResult.
     */
    private void startPickerActivity(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Starts at quality 100 and drops by 10 after each try, stopping at the first output under the
     * limit; for sizes 300000, 150000 and 90000 at quality 100, 90 and 80 it returns the
     * quality-80 bytes. If no try is small enough, the quality-10 output is returned.
     */
    private byte[] compressBitmapToLimit(Bitmap bitmap, long MAX_PIXELS, String fileType) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        while (options > 0) {
            baos.reset();
            bitmap.compress("png".equals(fileType.toLowerCase()) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
            if (baos.toByteArray().length < MAX_PIXELS)
                break;
        }
        return baos.toByteArray();
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_select_photo, null);
        TextView takePhotoTv = view.findViewById(R.id.tv_take_photo);
        TextView pickPhotoTv = view.findViewById(R.id.tv_pick_photo);
        TextView cancelTv = view.findViewById(R.id.tv_cancel);
        takePhotoTv.setOnClickListener(this);
        pickPhotoTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        setContentView(view);
    }

    /**
     * Makes an empty timestamped output file and starts the gallery picker with request code 2.
     */
    private void openGallery() {
        File dir = new File(Environment.getExternalStorageDirectory(), "selectimages");
        File outputFile = new File(dir, "output_imag_" + System.currentTimeMillis() + ".jpg");
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (outputFile.exists()) {
                outputFile.delete();
            }
            outputFile.createNewFile();

        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent choosePictureIntent = new Intent(Intent.ACTION_PICK);
        choosePictureIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (Build.VERSION.SDK_INT >= 24) {
            // File URIs cannot be shared with other apps from API 24, so a FileProvider content
            // URI is used; the authority string must match the provider declared in the manifest.
            outputUri = FileProvider.getUriForFile(activity, "com.umeshop.umeserver.fileprovider", outputFile);
            choosePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else
            outputUri = Uri.fromFile(outputFile);

        choosePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startPickerActivity(choosePictureIntent, 2);
    }

    /**
     * Writes the bitmap at quality 80, PNG when the suffix is "png" in any case and JPEG
     * otherwise. The File is returned even when bitmap is null or the write throws, so it may not
     * hold image data.
     */
    public File saveBitmapWithExt(Bitmap bitmap, String suffix) {
        File dir = new File(Environment.getExternalStorageDirectory(), "selectimages");
        File file = new File(dir, "cover_image_" + System.currentTimeMillis() + "." + suffix);
        if (bitmap != null) {
            if (file.exists()) {
                // deleteOnExit only schedules deletion at VM exit; the stream below overwrites the
                // file at once.
                file.deleteOnExit();
            }
            BufferedOutputStream os = null;
            try {
                os = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress("png".equals(suffix.toLowerCase()) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, os);
                os.flush();
                return file;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != os) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return file;
    }

    /**
     * Needs mounted external storage, otherwise only a toast is shown. The file name has second
     * precision, so two shots in the same second reuse one name, and the existing file is deleted
     * first.
     */
    public void openCamera() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINA);
            String time = simpleDateFormat.format(new Date());

            //照片保存路径
            File dir = new File(Environment.getExternalStorageDirectory(), "selectimages");
            File file = new File(dir, time + ".jpg");
            // The camera result usually carries no data when EXTRA_OUTPUT is set, so this path is
            // how onPickResult finds the photo.
            photoPath = file.getAbsolutePath();
            try {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (Build.VERSION.SDK_INT >= 24) {
                //大于7.0使用此方法
                captureUri = FileProvider.getUriForFile(activity, "com.umeshop.umeserver.fileprovider", file);
                openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else//小于7.0还是使用以前的老方法
                captureUri = Uri.fromFile(file);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            // Request code 1 marks a camera result in onPickResult.
            startPickerActivity(openCameraIntent, 1);
        } else {
            Toast.makeText(activity, getContext().getString(R.string.sd_card_no_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gallery results read the picked URI from data, while camera results read the file at
     * photoPath. Results that are not RESULT_OK are ignored, and with no listener set nothing is
     * delivered.
     */
    public void onPickResult(int requestCode, int resultCode, Intent data, boolean isSelect) {
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The URI picked in the gallery replaces the placeholder set in openGallery,
                    // and the fallback below reads this field again when the callback runs.
                    outputUri = data.getData();
                    if (outputUri != null) {
                        if (listener != null) {
                            Tiny.a options = new Tiny.a();
                            File sourceFile = getFileFromUri(isSelect, outputUri);
                            // A URI that cannot be resolved to a file shows the error toast, and
                            // the listener is not called.
                            if (sourceFile == null) {
                                Toast.makeText(activity, getContext().getString(R.string.select_photo_error), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // On success the compressed bitmap is saved with the source extension;
                            // on failure the original file is compressed by compressImageFile
                            // instead.
                            Tiny.getInstance().source(sourceFile).a().a(options).a((success, outbmp, t) -> {
                                listener.onImageSelected(success ? saveBitmapWithExt(outbmp, BitmapLoader.getExtension(sourceFile)) : compressImageFile(getFileFromUri(isSelect, outputUri)));
                            });
                        }
                        return;
                    }
                }
                // Reached when data or its URI is null.
                Toast.makeText(activity, getContext().getString(R.string.select_photo_error), Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (listener != null) {
                    // Request code 1 relies on photoPath set by openCamera earlier on this same
                    // instance.
                    final File outputFile = new File(photoPath);
                    if (outputFile.exists()) {
                        Tiny.a options = new Tiny.a();
                        Tiny.getInstance().source(outputFile).a().a(options).a((success, outbmp, t) -> {
                            listener.onImageSelected(success ? saveBitmapWithExt(outbmp, BitmapLoader.getExtension(outputFile)) : compressImageFile(outputFile));
                        });
                    } else {
                        // A missing photo file is reported to the listener as null.
                        listener.onImageSelected(null);
                    }

                }
            }

        }
    }

    public void setOnImageSelectedListener(OnImageSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true only when compress and flush finish without an exception; the format follows
     * the target file's extension.
     */
    public boolean saveBitmapToFile(Bitmap bitmap, File file) {
        if (bitmap != null) {
            if (file.exists()) {
                file.deleteOnExit();
            }
            BufferedOutputStream os = null;
            try {
                os = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress("png".equals(BitmapLoader.getExtension(file).toLowerCase()) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, os);
                os.flush();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != os) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_take_photo:
                // Before API 23 permissions are granted at install time. Otherwise both storage
                // and camera must be granted before the camera opens. Request code 5 goes back to
                // the fragment.
                if (Build.VERSION.SDK_INT < 23 || (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                    openCamera();
                } else {
                    // Request code 5 is the camera case; the fragment's permission result handler
                    // is expected to match it.
                    fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 5);
                }
                break;
            case R.id.tv_pick_photo:
                if (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    // Gallery access needs only storage, but both permissions are requested under
                    // code 4.
                    fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 4);
                }
                break;
            case R.id.tv_cancel:
                // Cancel just falls through to dismiss.
                break;
            default:
                // Any other view id returns without dismissing.
                return;
        }
        dismiss();
    }

    /**
     * Receives the chosen or captured image file, or null when the camera photo file is missing.
     */
    public interface OnImageSelectedListener {
        void onImageSelected(File imgFile);
    }
}
