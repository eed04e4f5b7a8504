package com.calrovia.platform.tools;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import com.calrovia.platform.database.bean.Member;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具: picture folders, reading, rotating, saving, merging and screenshots of bitmaps.
 */
public class BitmapUtils {

	/** 头像及设备图片目录 (type 0) */
	private static final int TYPE_PORTRAIT = 0;
	/** 分享图片及日志目录 (type 1) */
	private static final int TYPE_SHARE = 1;

	/** 头像文件名的默认值, 表示没有自定义头像 */
	private static final String DEFAULT_IMAGE = "Default_Image";

	/** 解码时图片最长边的上限, 超过时按2的倍数缩小 */
	private static final int MAX_DECODE_SIDE = 2048;

	/**
	 * 获取图片目录, a path ending in a separator. Type 0 holds head photos and device pictures,
	 * type 1 share images and the log dump. The app's external files dir is used when storage is
	 * mounted, else the files dir. The directory is created if missing; the same string is
	 * returned on every call. Returns "" if anything throws.
	 * 
	 * @param context
	 * @param type 0 头像, 1 分享
	 * @return 目录路径
	 */
	public static String createPortraitUrl(Context context, int type) {
		String filepath = "";
		try {
			File root = null;
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				root = context.getExternalFilesDir(null);
			}
			if (root == null) {
				root = context.getFilesDir();
			}
			StringBuilder buf = new StringBuilder();
			buf.append(root.getAbsolutePath()).append(File.separator);
			buf.append(type == TYPE_SHARE ? "share" : "portrait").append(File.separator);

			File filesFile = new File(buf.toString());
			if (!filesFile.exists()) {
				filesFile.mkdirs();
			}
			filepath = buf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filepath;
	}

	/**
	 * 生成新的头像文件名, e.g. "headphoto1428911234567.jpg"
	 * 
	 * @param prefix 前缀
	 * @return 文件名
	 */
	public static String getPortraitName(String prefix) {
		return prefix + System.currentTimeMillis() + ".jpg";
	}

	/**
	 * 读取图片的旋转角度 (EXIF)
	 * 
	 * @param path 图片路径
	 * @return 0, 90, 180 or 270; 0 when the file has no orientation or cannot be read
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 从文件读取图片. Large pictures (camera photos) are scaled down by a power of 2 until the
	 * longest side is at most 2048 pixels.
	 * 
	 * @param path 图片路径
	 * @return Bitmap, or null when the path is blank or the file cannot be decoded
	 */
	public static Bitmap stringToBitmap(String path) {
		if (StringUtils.isBlank(path) || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / sample > MAX_DECODE_SIDE || options.outHeight / sample > MAX_DECODE_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 旋转图片
	 * 
	 * @param bm 原图
	 * @param degree 角度
	 * @return 旋转后的图片; null stays null
	 */
	public static Bitmap adjustPhotoRotation(Bitmap bm, int degree) {
		if (bm == null) {
			return null;
		}
		Matrix m = new Matrix();
		m.setRotate(degree, bm.getWidth() / 2f, bm.getHeight() / 2f);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
	}

	/**
	 * 保存图片到文件: PNG for a ".png" path, else JPEG. Missing folders are created.
	 * 
	 * @param bitmap
	 * @param path 文件路径
	 * @throws IOException when the bitmap is null or the file cannot be written
	 */
	public static void saveMyBitmap(Bitmap bitmap, String path) throws IOException {
		if (bitmap == null) {
			throw new IOException("bitmap is null: " + path);
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (!bitmap.compress(format, 100, out)) {
				throw new IOException("compress failed: " + path);
			}
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 图片转Base64 (JPEG, no line breaks), the form in which a head photo is uploaded.
	 * 
	 * @param bitmap
	 * @return Base64 字符串; null for a null bitmap
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 获取相册Uri对应的文件路径
	 * 
	 * @param context
	 * @param contentUri
	 * @return 文件路径, or null when the Uri has none
	 */
	public static String getRealPathFromURI(Context context, Uri contentUri) {
		if (contentUri == null) {
			return null;
		}
		if ("file".equals(contentUri.getScheme())) {
			return contentUri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(contentUri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0) {
					path = cursor.getString(index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * 通过Uri读取图片
	 * 
	 * @param context
	 * @param uri
	 * @return Bitmap, null when the stream cannot be decoded
	 * @throws IOException when the Uri cannot be opened
	 */
	public static Bitmap getBitmapByUri(Context context, Uri uri) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("cannot open " + uri);
		}
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * 合并图片 on a white background, in array order. Null entries are skipped.
	 * 
	 * @param bitmaps 图片
	 * @param gap 图片之间的间距(像素)
	 * @param vertical true 上下排列, false 左右排列
	 * @return 合并后的图片; null when there is no picture
	 */
	public static Bitmap mergeBitmaps(Bitmap[] bitmaps, int gap, boolean vertical) {
		int width = 0;
		int height = 0;
		int count = 0;
		for (Bitmap bitmap : bitmaps) {
			if (bitmap == null) {
				continue;
			}
			if (vertical) {
				width = Math.max(width, bitmap.getWidth());
				height += bitmap.getHeight();
			} else {
				width += bitmap.getWidth();
				height = Math.max(height, bitmap.getHeight());
			}
			count++;
		}
		if (count == 0) {
			return null;
		}
		if (vertical) {
			height += gap * (count - 1);
		} else {
			width += gap * (count - 1);
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		int offset = 0;
		for (Bitmap bitmap : bitmaps) {
			if (bitmap == null) {
				continue;
			}
			if (vertical) {
				canvas.drawBitmap(bitmap, 0, offset, null);
				offset += bitmap.getHeight() + gap;
			} else {
				canvas.drawBitmap(bitmap, offset, 0, null);
				offset += bitmap.getWidth() + gap;
			}
		}
		return result;
	}

	/**
	 * 获取成员自定义头像的本地路径
	 * 
	 * @param context
	 * @param member
	 * @return path of the picture in the portrait folder, or null when the member has the default
	 *         picture or the file is missing
	 */
	public static String getMemberPic(Context context, Member member) {
		if (member == null || StringUtils.isBlank(member.picture) || DEFAULT_IMAGE.equals(member.picture)) {
			return null;
		}
		String path = createPortraitUrl(context, TYPE_PORTRAIT) + member.picture;
		return new File(path).exists() ? path : null;
	}

	/**
	 * 截取View的图片并保存到分享目录 (JPEG)
	 * 
	 * @param context
	 * @param view 要截取的View
	 * @param fileName 文件名
	 * @return 图片的完整路径, or null when it could not be saved
	 */
	public static String viewScreenshots(Context context, View view, String fileName) {
		String path = createPortraitUrl(context, TYPE_SHARE) + fileName;
		try {
			// A view not laid out yet still gives a (1x1) picture.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			view.draw(canvas);
			saveMyBitmap(bitmap, path);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return path;
	}

	/**
	 * 获取已下载的设备图片, named "&lt;name&gt;_Img.png" in the portrait folder (see
	 * UIBitmapTool.downLoadDevicePic).
	 * 
	 * @param context
	 * @param deviceName
	 * @return 本地路径, or null when not downloaded yet
	 */
	public static String getDevicePicByName(Context context, String deviceName) {
		if (StringUtils.isBlank(deviceName)) {
			return null;
		}
		String path = createPortraitUrl(context, TYPE_PORTRAIT) + deviceName.trim() + "_Img.png";
		return new File(path).exists() ? path : null;
	}
}
