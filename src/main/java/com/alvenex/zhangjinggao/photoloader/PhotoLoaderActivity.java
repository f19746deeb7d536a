/*
 * Shows the image URLs from the launching intent in a horizontal pager, opened at the given index,
 * and lets the user save the image on screen. A save tap stores its page index in the position
 * field and goes through a permission check. Once permission is granted, savePhoto downloads the
 * image through Glide on an I/O thread, copies it into the app's external Pictures directory under
 * a timestamped name and registers it with MediaStore. Results show as toasts posted back to the
 * UI thread, and pending saves sit in a CompositeDisposable that is disposed in onDestroy. Tapping
 * a photo closes the screen.
 */
package com.alvenex.zhangjinggao.photoloader;

import app.util.BitmapBase64;
import app.util.PermissionConstants;
import app.util.ToastUtils;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alvenex.zhangjinggao.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class PhotoLoaderActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    public ViewPager2 viewPager;
    /**
     * The same list instance goes to the adapter, so both see the same items.
     */
    public List urls = new ArrayList();
    public PhotoPagerAdapter adapter;
    public CompositeDisposable disposables = new CompositeDisposable();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browser_layout);
        ImmersionBar.with(this).init();
        viewPager = findViewById(R.id.pager);
        if (getIntent() != null) {
            // Expects a string list under "url" and an optional start index under "position",
            // which defaults to 0.
            urls.addAll(getIntent().getStringArrayListExtra("url"));
            int position = getIntent().getIntExtra("position", 0);
            adapter = new PhotoPagerAdapter(this, urls);
            viewPager.setAdapter(adapter);
            viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
            // false jumps straight to the page with no scroll animation.
            viewPager.setCurrentItem(position, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            // Disposing drops the subscriptions of saves still running, so their callbacks are not
            // delivered after the screen closes.
            disposables.dispose();
        }
    }

    /**
     * Reads the index stored by the save button. If the permissions are already held, the save
     * runs at once; otherwise EasyPermissions asks under request code 7010, and
     * onPermissionsGranted resumes the save.
     */
    public void requestPermissionsToSavePic() {
        String[] permission = PermissionConstants.SAVE_PIC_PERMISSIONS;
        if (EasyPermissions.hasPermissions(this, permission)) {
            savePhoto(position);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.monkeydemo_camera_save_permission), 7010, permission);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Index of the page whose save button was last tapped; it lives in a field because the
     * permission request answers later through a callback.
     */
    public int position;

    /**
     * An empty list does nothing; the URL at position is fetched when the Observable is
     * subscribed, which happens right here.
     */
    public final void savePhoto(final int position) {
        if (urls.size() <= 0) {
            return;
        }
        Disposable disposable = Observable.create(new ObservableOnSubscribe() {

            @Override
            public void subscribe(ObservableEmitter emitter) throws InterruptedException, ExecutionException {
                // Glide's download yields a file from its disk cache; the two Integer.MIN_VALUE
                // sizes are Glide's SIZE_ORIGINAL, asking for full size, and get blocks the I/O
                // thread until the file is ready or throws.
                emitter.onNext(com.bumptech.glide.Glide.with(PhotoLoaderActivity.this).download((String) urls.get(position)).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Consumer() {
            public void save(File file) throws FileNotFoundException {
                File picturePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // The Pictures folder under the app's external files directory is created on first
                // use.
                if (!picturePath.exists()) {
                    picturePath.mkdirs();
                }

                String picName = System.currentTimeMillis() + ".jpg";
                File outputFile = new File(picturePath, picName);
                // copyFile already shows its own toast, so a failed copy just returns and nothing
                // is added to the media store.
                if (!copyFile(file, outputFile)) {
                    return;
                }
                // Registers a copy of the saved file with the system gallery under the timestamp
                // name, with no description.
                MediaStore.Images.Media.insertImage(getContentResolver(), outputFile.getPath(), picName, null);
            }

            @Override
            public void accept(Object t) throws FileNotFoundException {
                save((File) t);
            }
        }, new Consumer<Throwable>() {
            // A failed load or copy is reported, not thrown on the worker thread.
            @Override
            public void accept(Throwable e) {
                Log.d("zzz", "保存失败: " + e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("下载失败");
                    }
                });
            }
        });

        disposables.add(disposable);
    }

    /**
     * Shows the outcome itself and returns whether the whole file was copied.
     */
    public boolean copyFile(File oldfile, File newfile) {
        FileInputStream is = null;
        FileOutputStream fs = null;
        int bytesRead;
        boolean copied = false;
        try {
            //读取文件输入流
            is = new FileInputStream(oldfile);
            //保存文件输出流
            fs = new FileOutputStream(newfile);
            // Copies in 1024-byte chunks until read returns -1 at end of file; a 2500-byte file
            // takes reads of 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            while ((bytesRead = is.read(buffer)) > 0) {
                fs.write(buffer, 0, bytesRead);
            }
            // Set only after the loop ends, so any exception while opening, reading or writing
            // leaves it false.
            copied = true;
        } catch (Exception e) {
            Log.d("zzz", "报错: " + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                // A stream that could not be opened is null; a copy that failed is reported as one.
                if (is != null) {
                    is.close();
                }
                if (fs != null) {
                    fs.close();
                }
                // Throwing here lands in the catch below, which shows the failure toast; a close
                // that fails after a full copy also ends there, and the method returns false.
                if (!copied) {
                    throw new IOException("copy failed");
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("下载成功,下载路径:内部存储设备/com.example.app/pic");
                    }
                });
            } catch (IOException e) {
                copied = false;
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("下载失败");
                    }
                });
            }
        }
        return copied;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        // Other request codes are ignored; 7010 matches requestPermissionsToSavePic.
        if (requestCode == 7010) {
            savePhoto(position);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        // When a permission can no longer be requested, the user is sent to the app settings
        // dialog; otherwise a short toast reports the denial and nothing is saved.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // 如果权限申请被拒绝,则前往权限设置界面
            new pub.devrel.easypermissions.AppSettingsDialog.Builder(this)
                    .setRationale(R.string.rationale_ask_again).setTitle(R.string.title_settings_dialog).setPositiveButton(2131820601)
                    .build()
                    .show();
        } else {
            Toast.makeText(this, "必要的权限被拒绝", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each page inflates pager_photo_item and binds one URL from the shared list.
     */
    public class PhotoPagerAdapter extends RecyclerView.Adapter {

        public Context context;
        public List urls;

        public PhotoPagerAdapter(Context context, List urls) {
            this.context = context;
            this.urls = urls;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pager_photo_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            bindPhoto(photoViewHolder, position);
        }

        public void bindPhoto(PhotoViewHolder holder, int position) {
            if (urls.size() <= 0) {
                return;
            }

            // Shows a 1-based counter: position 2 of 5 reads "3/5", because the int sum is done
            // before the string join.
            holder.indexText.setText(position + 1 + "/" + urls.size());
            BitmapBase64.loadImage(context, (String) urls.get(position), holder.photoView);

            holder.photoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            holder.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores this page's index before the permission check, since savePhoto later
                    // reads it from the field.
                    PhotoLoaderActivity.this.position = position;
                    requestPermissionsToSavePic();
                }
            });

        }
    }

    /**
     * Keeps the three views of one page, so binding does not look them up again.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        public PhotoView photoView;
        public TextView indexText;
        public TextView saveButton;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.photoview);
            indexText = itemView.findViewById(R.id.index_text);
            saveButton = itemView.findViewById(R.id.save_text);
        }
    }
}
