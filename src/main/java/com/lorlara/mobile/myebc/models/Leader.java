/*
 * Speaker model whose photo loads asynchronously. The constructor stores the text fields, builds
 * one shared Picasso that sends an auth header, and posts a task to the main thread that builds
 * the download URL and starts the load into mTarget. mTarget crops the bitmap to a square, records
 * SUCCESS or FAILED in mResult, and pushes the photo into any ImageView attached through
 * setPhotoImageView or populatePhoto. The Parcel form keeps only the five strings and the loaded
 * bitmap.
 */
package com.lorlara.mobile.myebc.models;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.utils.Helper;
import com.lorlara.mobile.myebc.utils.SettingsManager;
import com.gitlab.tallazo.network.RequestNetworkUrls;
import com.gitlab.tallazo.network.RequestServerNetworkCalls;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Comparator;

/**
 * Hold information about a speaker
 */
public class Leader implements Parcelable {
	private final String mName;
	private final String mPhone;
    private final String mEmail;
	private final String mBio;
	private final String mTitle;

	private ImageView mPhotoImageView ;
	private Bitmap mPhoto;
	private Context mContext;
	/**
	 * Load state: NEW until the target reports, then SUCCESS or FAILED.
	 */
	private String mResult;
	/**
	 * One loader for all speakers, built by the first, so its threads and cache are not repeated.
	 */
	private static Picasso mPicasso;

	public Leader (String nameString, String phoneString, String emailString, String bioString, String titleString,
				   final String imageUrl, Context context) {
		mName = nameString;
		mPhone = phoneString;
        mEmail = emailString;
		mBio = bioString;
		mTitle = titleString;
		mContext = context;
		mResult = "NEW";

		// The shared Picasso's downloader adds the EBCKEY header, carrying the current auth token,
		// to every image request.
		final Context appContext = context.getApplicationContext();
		if (mPicasso == null) mPicasso = new Picasso.Builder(appContext).downloader(new UrlConnectionDownloader(appContext){
			@Override protected HttpURLConnection openConnection(Uri path) throws IOException {
				HttpURLConnection connection = super.openConnection(path);
				// The token is read for each connection, so a token refreshed after the Picasso
				// was built is still sent.
				connection.setRequestProperty(RequestServerNetworkCalls.AUTH_HEADER, SettingsManager.getInstance(appContext).getAuthToken());
				return connection;
			}
		}).build();

		// When Helper.checkString rejects the URL, no load starts and mResult stays NEW.
		if (Helper.checkString(imageUrl)) {
			Handler mainHandler = new Handler(mContext.getMainLooper());
			Runnable fetchPhoto = new Runnable() {
				@Override
				public void run() {
					Uri photoUri = Uri.parse("https://briefing-portal.example" + imageUrl);
					// Only the fileId query parameter of the given path is used, appended to the
					// file-download address returned by RequestNetworkUrls.withServer.
					String url = RequestNetworkUrls.withServer("https://briefing-portal.example/myebc/servlet/servlet.FileDownload?file=") + photoUri.getQueryParameter("fileId");
					loadImage(url);
				}
			};
			mainHandler.post(fetchPhoto);
		}
	}

	private void loadImage(String url){
		// Loads into mTarget rather than straight into a view, so the bitmap can be cropped and
		// kept in mPhoto first.
		mPicasso.load(url).error(R.drawable.anonymous).into(mTarget);
	}

	/**
	 * Held in a field because Picasso keeps only a weak reference to a Target, and a target with
	 * no other reference could be collected before the load completes.
	 */
	private final Target mTarget = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			Bitmap croppedBitmap = cropBitmap(bitmap);
			mPhoto = croppedBitmap;
			if(mPhotoImageView!=null){
				mPhotoImageView.setImageBitmap(croppedBitmap);
			}
			mResult = "SUCCESS";
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			mPhoto = null;
			mPhotoImageView = null;
			mResult = "FAILED";
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {

		}

		private Bitmap cropBitmap(Bitmap originalBitmap) {
			// The side of the square is the shorter edge. The crop is centred horizontally but
			// always starts at the top. For 400×300 the side is 300 and xOffset is 50; for 300×400
			// the side is 300, xOffset is 0, and the top 300 rows are kept.
			int dimension = (originalBitmap.getHeight() > originalBitmap.getWidth()) ? originalBitmap.getWidth() : originalBitmap.getHeight();
			int xOffset = (originalBitmap.getWidth() - dimension)/2;
			return Bitmap.createBitmap(originalBitmap,xOffset, 0, dimension, dimension);
		}

	};

	public String getName() {
		return mName;
	}

	public String getPhone() {
		return mPhone;
	}

	public String getBio() {
		return mBio;
	}

	public String getTitle() {
		return mTitle;
	}

	public Bitmap getPhoto() {
		return mPhoto;
	}

    public String getEmail() {
        return mEmail;
    }

    public String getResult() {
		return mResult;
	}

	public void setPhotoImageView(ImageView photoImageView) {
		mPhotoImageView = photoImageView;
	}

	/**
	 * Shows the anonymous placeholder first, then registers the view for a later load unless the
	 * load already failed, and finally shows the photo at once if it is already loaded.
	 */
	public void populatePhoto(ImageView photo){
		Resources res = photo.getContext().getResources();
		photo.setImageDrawable(res.getDrawable(R.drawable.anonymous));//default
		if (!getResult().equals("FAILED"))
			setPhotoImageView(photo);
		if (getPhoto() != null) photo.setImageBitmap(getPhoto());//already loaded
	}

	/**
	 * Parcelling part
	 */
	public Leader(Parcel in) {
		// Only the text and the photo are restored, and no image load starts, so the load state is
		// final: SUCCESS with a photo, else FAILED.
		String[] data = new String[5];

		in.readStringArray(data);
		mName = data[0];
        mPhone = data[1];
        mEmail = data[2];
        mBio = data[3];
		mTitle = data[4];
        mPhoto = in.readParcelable(Bitmap.class.getClassLoader());
		mResult = mPhoto != null ? "SUCCESS" : "FAILED";
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { mName, mPhone, mEmail, mBio, mTitle});
		dest.writeParcelable(mPhoto, flags);
	}

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Leader createFromParcel(Parcel in) {
            return new Leader(in);
        }

        public Leader[] newArray(int size) {
            return new Leader[size];
        }
    };

	/**
	 * Orders by name with String.compareTo, so the order is case-sensitive and a null name throws
	 * NullPointerException.
	 */
	public static Comparator<Leader> BY_NAME = new Comparator<Leader>() {
		@Override
		public int compare(Leader lhs, Leader rhs) {
			return lhs.getName().compareTo(rhs.getName());
		}
	};
}
