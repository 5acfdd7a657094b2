/*
 * Drives a grid of square avatar cells from a caller-supplied list of AvatarObject entries, each
 * drawn either as a photo or as an add or edit button. Photos come from a URL-keyed map of
 * soft-referenced bitmaps; when a photo is absent, it is fetched through AsyncImageLoader and the
 * result is stored back into the map. addPhoto and removePhoto change both the list and the map,
 * and setAvaterList must be called before anything reads the list. The adapter never calls
 * notifyDataSetChanged itself, so callers must refresh the grid after changing it.
 */
package com.lenovo.gps.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.AvatarObject;
import com.lenovo.gps.logic.AsyncImageLoader;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UserAvatarGridViewAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private List<AvatarObject> mAvatarList;
    private int mBackgroundColor = Color.parseColor("#629b0c");
    /**
     * Side length in pixels applied to each newly inflated image.
     */
    private int mImageWidth = 0;
    private boolean mIsEdit=false;
    private final Context mContext;
    private AsyncImageLoader mAsyncImageLoader;
    /**
     * Bitmaps keyed by avatar URL; the soft references let the system reclaim them, after which
     * getPhoto reports null.
     */
    private HashMap<String,SoftReference<Bitmap>> mPhotoMap;
    private final LayoutInflater mLayoutInflater;

    public UserAvatarGridViewAdapter(Context c, int w,boolean isEdit) {
        this.mContext = c;
        mAsyncImageLoader = new AsyncImageLoader();
        mPhotoMap = new HashMap<String,SoftReference<Bitmap>>();
        this.mLayoutInflater = LayoutInflater.from(mContext);
        mImageWidth = w;
        mIsEdit=isEdit;
    }

    public void setAvaterList(List<AvatarObject> avatars) {
       // The list is kept by reference and must allow add and remove, since addPhoto and
       // removePhoto change it.
       mAvatarList = avatars;
    }

    public HashMap<String,SoftReference<Bitmap>> getPhotos() {
        return mPhotoMap;
    }

    public void addPhoto(String key,SoftReference<Bitmap> photo, AvatarObject.AvatarShowType showType)
    {
        AvatarObject avatarObject = new AvatarObject();
        avatarObject.avatarUrl  = key;
        avatarObject.avatarShowType = showType;

        // Inserts just before the current last entry, so a trailing button stays last: [A, Button]
        // becomes [A, C, Button]. On an empty list the index is -1 and the call throws.
        mAvatarList.add(mAvatarList.size()-1,avatarObject);
        mPhotoMap.put(key, photo);
    }

    public AvatarObject getButtonAvatarObject()
    {
        // Returns the first Button entry, or null if the list has none.
        for(AvatarObject object: mAvatarList)
        {
            if (object.avatarShowType == AvatarObject.AvatarShowType.Button)
            {
                return object;
            }
        }
        return null;
    }

    public void removePhoto(String key)
    {
        // The map entry is removed first; a null key still clears the map's null entry but matches
        // no list item.
        mPhotoMap.remove(key);
        // the list holds AvatarObjects, so match the entry by its url
        Iterator<AvatarObject> iterator = mAvatarList.iterator();
        while (iterator.hasNext())
        {
            AvatarObject object = iterator.next();
            if (key != null && key.equals(object.avatarUrl))
            {
                iterator.remove();
                // Stops after the first match, so duplicate URLs leave later entries in place.
                break;
            }
        }
    }

    public Bitmap getPhoto(int index)
    {
        // Returns null when the URL is null, when the map has no entry for it, or when the soft
        // reference has been cleared.
        return mAvatarList.get(index).avatarUrl == null ? null :
            mPhotoMap.get(mAvatarList.get(index).avatarUrl) == null ? null :
                mPhotoMap.get(mAvatarList.get(index).avatarUrl).get();
    }

    @Override
    public int getCount() {

        return mAvatarList.size();
    }

    @Override
    public Object getItem(int i) {
       return mAvatarList.get(i);
    }

    @Override
    public long getItemId(int arg0) {

        // Every cell reports id 0.
        return 0;
    }

    ViewHolder viewHolder = null;

    @Override
    public View getView(final int position, View convertView,final ViewGroup parent)
    {
        final AvatarObject avatar = (AvatarObject) getItem(position);

        if(convertView == null)
        {
            convertView = mLayoutInflater.inflate(R.layout.avatargriditem, null);
            viewHolder = new ViewHolder();
            ImageView imageview = (ImageView) convertView.findViewById(R.id.sportsphotogriditem_img);
            ViewGroup.LayoutParams layoutParams = imageview.getLayoutParams();
            // Both sides use mImageWidth, which makes each cell square.
            layoutParams.width = mImageWidth;
            layoutParams.height = mImageWidth;
            imageview.setLayoutParams(layoutParams);
            viewHolder.mImage = imageview;
            // The layout's own scale type and padding are saved so that Image cells can restore
            // them after the cell has served as a Button.
            viewHolder.mScaleType = imageview.getScaleType();
            viewHolder.mPadding = new int[]{imageview.getPaddingLeft(), imageview.getPaddingTop(),
                    imageview.getPaddingRight(), imageview.getPaddingBottom()};
            convertView.setTag(viewHolder);
        } 
        else 
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        

        // The default head icon is set first, so a recycled cell never shows its previous bitmap
        // while a new one loads.
        viewHolder.mImage.setImageResource(R.drawable.default_headicon);
        // Tagging the image with its position lets the load callback find it later. The callback's
        // lookup finds whichever cell currently holds that position, or none; with none, the
        // bitmap is neither shown nor cached. For example, a cell tagged 3 and later reused for 7
        // no longer receives the result for 3.
        viewHolder.mImage.setTag(position);
        Bitmap cacheImage = null;
        switch (avatar.avatarShowType)
        {
            case Image:
                viewHolder.mImage.setScaleType(viewHolder.mScaleType);
                viewHolder.mImage.setPadding(viewHolder.mPadding[0], viewHolder.mPadding[1],
                        viewHolder.mPadding[2], viewHolder.mPadding[3]);
                if (getPhoto(position) != null)
                {
                    viewHolder.mImage.setImageBitmap(getPhoto(position));
                }
                else
                {
                    // A non-null return is handled after the switch; otherwise the callback fills
                    // the cell when the load finishes.
                    cacheImage = mAsyncImageLoader.loadBitmapByServer(
                        avatar.avatarUrl, new AsyncImageLoader.ImageCallback()
                        {
                            @Override
                            public void imageLoaded(Bitmap imageDrawable)
                            {
                                View img = parent.findViewWithTag(position);
                                if ( imageDrawable != null && img != null)
                                {
                                    ((ImageView) img).setImageBitmap(imageDrawable);
                                    if(!mPhotoMap.containsKey(avatar.avatarUrl))
                                    {
                                        mPhotoMap.put(avatar.avatarUrl,new SoftReference<Bitmap>(imageDrawable));
                                        
                                    }
                                }
                            }
                        }, avatar.isLoading
                    );
                    // Cleared after the first request, so only that request passes true as the
                    // last argument for this avatar.
                    avatar.isLoading =false;
                }
                break;
            case Button:
                // Button cells stretch their icon and use fixed padding (0, 0, 4, 0); the Image
                // branch undoes both when the cell is reused.
                viewHolder.mImage.setScaleType(ImageView.ScaleType.FIT_XY);
                if(mIsEdit)
                {
                    viewHolder.mImage.setImageResource(R.drawable.image_edit);
                }
                else
                {
                    viewHolder.mImage.setImageResource(R.drawable.image_add);
                }
                viewHolder.mImage.setPadding(0, 0, 4, 0);
                break;
        }
        // A bitmap returned directly by the loader is cached under its URL, unless the map already
        // has that key, and is then shown.
        if(cacheImage != null)
        {
            if(!mPhotoMap.containsKey(avatar.avatarUrl))
            {
                mPhotoMap.put(avatar.avatarUrl,new SoftReference<Bitmap>(cacheImage));
            }
            viewHolder.mImage.setImageBitmap(cacheImage);
        }
        return convertView;
    }
    
    private class ViewHolder 
    {
        public ImageView mImage;
        public ImageView mCheck;
        public ImageView.ScaleType mScaleType;
        public int[] mPadding;
    }
    
    public void clearCaches()
    {
        // Only the loader's caches are cleared; mPhotoMap keeps its entries.
        mAsyncImageLoader.clearCaches();
    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {

    }
}
