/*
 * Gets a photo from an image picker or from the camera and turns it into a Bitmap of roughly
 * 400000 pixels. lanzarGaleria and lanzarCamara start the external activity with request codes 14
 * and 13. foto_galeria decodes the picker's result intent, and foto_camara decodes the file the
 * camera wrote. lanzarCamara stores the target file and its content URI in photo and imageUri, and
 * foto_camara reads them back, so both calls must use the same instance. Both paths decode through
 * obtenerBitmapCamara; the camera path also reads the EXIF orientation and rotates the bitmap
 * upright.
 */
package com.dradaren.smallshigerente.herramientas;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class TraerFoto {

	Uri imageUri;
	Activity activity;
	File photo;

	public TraerFoto(Activity activity) {
		this.activity = activity;
	}



	public void lanzarGaleria() {
		Intent ii = new Intent(Intent.ACTION_PICK);
		ii.setType("image/*");
		// setAction replaces ACTION_PICK, so the intent goes out as ACTION_GET_CONTENT, limited to
		// image types.
		ii.setAction(Intent.ACTION_GET_CONTENT);

		activity.startActivityForResult(ii, 14);
	}

	public void lanzarCamara() {

		// If the folder is missing and mkdirs fails, a message is shown and the camera is not
		// started.
		File directory = new File(android.os.Environment.getExternalStorageDirectory() + "/SmallshiGerente");
		if (!directory.exists()) {
			if (!directory.mkdirs()) {
				Utils.mostrarMensaje(activity, "Error al crear el directorio");
				return;
			}
			Log.d("Prueba", "Successfully created the parent dir:" + directory.getName());
		}


		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Naming the file after the current milliseconds gives each capture its own file.
		photo = new File(Environment.getExternalStorageDirectory() + "/SmallshiGerente", System.currentTimeMillis() + ".jpg");

		// The authority must match a FileProvider declared for the app, otherwise getUriForFile
		// throws IllegalArgumentException.
		imageUri = FileProvider.getUriForFile(
				activity,
				"com.dradaren.smallshigerente.provider",
				photo);

		intent.putExtra("return-data", false);
		// With EXTRA_OUTPUT set, the camera writes the full image to this URI.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		activity.startActivityForResult(intent, 13);

	}

	public Activity getActivity() {
		return activity;
	}

	public Bitmap foto_galeria(Activity ac, Intent data) {
		//procesa resultado
		Uri imageUri =  data.getData();

		Bitmap bt = null;

		try 
		{
			InputStream is = getActivity().getContentResolver().openInputStream(imageUri);

			ContentResolver ccontexres = ac.getContentResolver();

			// The bitmap returned by this method is this downscaled decode.
			bt = obtenerBitmapCamara(imageUri, ccontexres);

			// MAX_IMAGE_SIZE is 100*1024*8 = 819200 bytes. Because streamLenght starts at that
			// value, the loop runs at least once, first at quality 100, then 97, 94 and so on
			// while the JPEG is still that large.
			int MAX_IMAGE_SIZE = 100 * 1024*8;
			int compressQuality = 103; // quality decreasing by 3 every loop (starts from 100)
			int streamLenght = MAX_IMAGE_SIZE;

			FileDescriptor fd = new FileDescriptor();

			while(streamLenght >= MAX_IMAGE_SIZE){
				ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();

				compressQuality -= 3;

				bt.compress(Bitmap.CompressFormat.JPEG, compressQuality, bmpStream);

				byte[] bmpPicByteArray = bmpStream.toByteArray();

				streamLenght = bmpPicByteArray.length;

				Base64.encodeBytes(bmpPicByteArray);

				bmpStream.flush();
				bmpStream.close();
			}
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return bt;

	}

	/**
	 * Any failure is caught and returns null, or returns the unrotated bitmap if decoding had
	 * already succeeded.
	 */
	public Bitmap foto_camara () {

		Bitmap bt = null;

		try {
			Uri selectedImage = imageUri;
			getActivity().getContentResolver().notifyChange(selectedImage, null);
			ContentResolver cr = getActivity().getContentResolver();
			try {
				bt = obtenerBitmapCamara(selectedImage,cr);
				try{
					if (photo != null){
						InputStream inputStream = activity.getContentResolver().openInputStream(imageUri);
						// Copies the captured image into a temporary file so ExifInterface can read its
						// orientation from a file path.
						File copia = File.createTempFile("exif", ".jpg", activity.getCacheDir());
						writeFile(inputStream, copia);

						String filepath = copia.getAbsolutePath();

						ExifInterface ei = new ExifInterface(filepath);
						String orientString = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
						// The temporary copy is removed as soon as the orientation tag has been
						// read.
						copia.delete();
						if (bt != null) {
							float degree = getDegree(orientString);
							// A degree of 0 skips rotation; this check is needed because
							// createRotatedBitmap returns null for 0.
							if (degree != 0) {
								bt = createRotatedBitmap(bt, degree);
							}
						}
					}

				}catch(FileNotFoundException e){
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 

			} catch (Exception e) {
				Log.e("Camera", e.toString());
			}
		} catch (Exception e) {
		}

		return bt;
	}

	/**
	 * Copies 1024 bytes at a time until read returns 0 or less. The finally block closes both
	 * streams even when the copy fails.
	 */
	void writeFile(InputStream in, File file) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps the EXIF orientation values 6, 3 and 8 to 90, 180 and 270 degrees of clockwise
	 * rotation. Every other value, including the mirrored ones, gives 0.
	 */
	public static float getDegree(String orientString) {
		float degree = 0;
		if(orientString.equals("6")){
			degree = 90;
		}else if(orientString.equals("3")){
			degree = 180;
		}else if(orientString.equals("8")){
			degree = 270;
		}
		return degree;
	}

	/**
	 * For example, a 4000x3000 bitmap rotated by 90 degrees becomes 3000x4000.
	 */
	public static Bitmap createRotatedBitmap(Bitmap bm,float degree) {
		Bitmap bitmap = null;

		if(degree != 0){
			Matrix matrix = new Matrix();
			matrix.preRotate(degree);

			bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		}
		return bitmap;
	}

	/**
	 * Opens the URI twice, first to read only the dimensions and then to decode the pixels.
	 * Returns null on IOException.
	 */
	public Bitmap obtenerBitmapCamara (Uri uri,ContentResolver mContentResolver) {



		try {
			InputStream in = mContentResolver.openInputStream(uri);

			//Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, o);
			in.close();


			// Finds the smallest scale where width*height/scale² is at most 400000. For a
			// 4000x3000 image, scale 5 gives 480000 and scale 6 gives 333333, so the loop stops at
			// 6.
			int scale = 1;
			while ((o.outWidth * o.outHeight * (1 / Math.pow(scale, 2))) >
			400000) {
				scale++;
			}



			Bitmap b = null;
			in = mContentResolver.openInputStream(uri);
			if (scale > 1) {
				// Stepping back to 5 keeps the sampled image above the target. The decoder may
				// round inSampleSize down to a power of two, which here gives 4 and a 1000x750
				// bitmap.
				scale--;
				// scale to max possible inSampleSize that still yields an image
				// larger than target
				o = new BitmapFactory.Options();
				o.inSampleSize = scale;
				b = BitmapFactory.decodeStream(in, null, o);

				// resize to desired dimensions
				int height = b.getHeight();
				int width = b.getWidth();


				// Resizes to about 400000 pixels and keeps the aspect ratio. For 1000x750, y =
				// sqrt(400000/1.333) ≈ 547.7 and x ≈ 730.3, so the result is 730x547.
				double y = Math.sqrt(400000 / (((double) width) / height));
				double x = (y / height) * width;

				Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, (int) x,
				(int) y, true);
				// The intermediate bitmap's pixels are released before the scaled copy replaces
				// it.
				b.recycle();
				b = scaledBitmap;


				System.gc();
			} else {
				// An image that is already within 400000 pixels is decoded at full size.
				b = BitmapFactory.decodeStream(in);
			}
			in.close();


			int a = b.getHeight();
			return b;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Overwrites copia.jpg under Smallshi on external storage on every call. The path is built
	 * before copying and is returned even when an exception is swallowed, so a returned path does
	 * not prove the file was written.
	 */
	public String DuplicarArchivo( FileInputStream fileinterno){
		String path="";
		try {
			// secarga de tarjeta de memoria
			File fDireccion = Environment.getExternalStorageDirectory();
			File filedireccion = new File(fDireccion, "/Smallshi");
			boolean rdirec = false;
			rdirec = filedireccion.mkdir();
			String sNombre ="copia.jpg";
			path = Environment.getExternalStorageDirectory().toString();
			path = path+"/Smallshi/"+sNombre;			 
			OutputStream f = new FileOutputStream(new File( filedireccion,sNombre));
			InputStream in = fileinterno;
			byte[] buffer = new byte[1024];
			int len1 = 0;

			while ((len1 = in.read(buffer)) > 0) {
				f.write(buffer, 0, len1);
			}
			f.close();
		} catch (Exception e) {
		}
		return path;
	}
	/**
	 * The map holds its keys weakly, and the value is only a weak reference, so the entry can
	 * vanish once nothing else references the bitmap.
	 */
	public  static void RegristrarReferenciaDebilBitmap(	Bitmap img , WeakHashMap<Bitmap, WeakReference<Bitmap>> objReferenciaDebilBitmaps){
		WeakReference<Bitmap> objrererencia1 = new WeakReference<Bitmap>(img);
		objReferenciaDebilBitmaps.put(img, objrererencia1);
	}

}
