/*
 * Image picker screen. Mode, limit, camera tile and default original flag come from the intent.
 * loadImages fills folders, with "all images" always at index 0 and one folder per directory
 * holding the same Image objects, and the grid shows the current folder. In single mode a tap
 * returns that image at once. In multi mode the corner mark toggles a pick and a tap opens
 * ViewFragment on the tapped page. resultList, holding paths and original flags, is what is
 * returned, and its size drives the limit checks and the bottom bar. viewFragment being set or
 * null decides whether the back key, the original box and setChoosed act on the preview or on the
 * grid.
 */
package me.nereo.multi_image_selector;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import me.nereo.multi_image_selector.bean.Folder;
import me.nereo.multi_image_selector.bean.Image;
import me.nereo.multi_image_selector.bean.ImageResult;

/**
 * Lists the device's images (MediaStore, or the files of EXTRA_FOLDER), lets one pick up to
 * EXTRA_SELECT_COUNT of them with an optional original flag, and previews them in ViewFragment.
 * The result is an ArrayList of ImageResult under EXTRA_RESULT.
 */
public class MultiImageSelectorActivity extends FragmentActivity implements View.OnClickListener {
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_ORI = "default_ori";
    public static final String EXTRA_FOLDER = "folder";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_STORAGE = 101;

    /**
     * Picks in the order they were made. A path appears at most once because addToResultList
     * updates an entry it finds instead of adding a second one.
     */
    private final ArrayList<ImageResult> resultList = new ArrayList<>();
    /**
     * Empty until loadImages runs, which is why readers of folders.get(0) check isEmpty first.
     */
    private final List<Folder> folders = new ArrayList<>();
    private Folder current;
    private int count;
    private int mode;
    private boolean showCamera;
    /**
     * Original flag given to new picks. It changes only from the original box while the grid is
     * showing.
     */
    private boolean ori;
    /**
     * Set by openCamera and read back in onActivityResult.
     */
    private File cameraFile;
    private ImageAdapter adapter;
    private GridView grid;
    private View previewFrame;
    private TextView folderTv;
    private TextView commitTv;
    private TextView previewTv;
    private CheckBox checkBox;
    private CheckBox oriBox;
    /**
     * Non-null only between showPreview and closePreview.
     */
    private ViewFragment viewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A restored ViewFragment would have no folder, so the saved fragments are not restored.
        super.onCreate(null);
        setContentView(R.layout.mis_activity_selector);
        Intent intent = getIntent();
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        // Single mode forces a limit of 1 whatever the extra says. The default of 9 matches the
        // builder's default.
        count = mode == MODE_SINGLE ? 1 : intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        // Only the value 1 turns the flag on. For example, 0 and 2 both leave it off.
        ori = intent.getIntExtra(EXTRA_DEFAULT_ORI, 0) == 1;
        grid = (GridView) findViewById(R.id.mis_grid);
        previewFrame = findViewById(R.id.mis_preview);
        folderTv = (TextView) findViewById(R.id.mis_folder);
        commitTv = (TextView) findViewById(R.id.mis_commit);
        previewTv = (TextView) findViewById(R.id.mis_preview_btn);
        checkBox = (CheckBox) findViewById(R.id.mis_check);
        oriBox = (CheckBox) findViewById(R.id.mis_ori);
        oriBox.setChecked(ori);
        // One listener for all six views; onClick dispatches by view id.
        for (View v : new View[]{findViewById(R.id.mis_back), folderTv, commitTv, previewTv, checkBox, oriBox}) {
            v.setOnClickListener(this);
        }
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the camera tile shown, position 0 opens the camera and position 3 is image
                // index 2.
                int offset = adapter.offset();
                if (position < offset) {
                    openCamera();
                } else if (mode == MODE_SINGLE) {
                    resultList.clear();
                    // Any earlier pick is dropped, so single mode always returns exactly one
                    // result.
                    resultList.add(new ImageResult(current.images.get(position - offset).path, ori));
                    finishWithResult();
                } else {
                    showPreview(current, position - offset);
                }
            }
        });
        // The runtime permission is asked for only when reading MediaStore; a directory given by
        // EXTRA_FOLDER is listed directly. Before API 23 there is no runtime request.
        if (intent.getStringExtra(EXTRA_FOLDER) == null && Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        } else {
            loadImages();
        }
        // Sets the bar to its empty state before any image has loaded.
        updateBar();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked. On denial the grid stays empty and the user is
        // shown a toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            toast("没有读取相册的权限");
        }
    }

    private void loadImages() {
        // Rebuilt from scratch, so a second call does not duplicate folders.
        folders.clear();
        Folder all = new Folder("所有图片", null);
        folders.add(all);
        String dir = getIntent().getStringExtra(EXTRA_FOLDER);
        if (dir != null) {
            File[] files = new File(dir).listFiles();
            if (files != null) {
                // Newest first by modification time, the same order the MediaStore query uses with
                // DATE_ADDED DESC.
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        return Long.compare(b.lastModified(), a.lastModified());
                    }
                });
                for (File f : files) {
                    // The name is lowercased and must match as a whole. For example, "A.JPEG"
                    // matches, but "a.jpg.txt" does not.
                    if (f.isFile() && f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                        addImage(all, new Image(f.getAbsolutePath(), f.getName(), f.lastModified()));
                    }
                }
            }
        } else {
            Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED},
                    MediaStore.Images.Media.SIZE + ">0", null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (c != null) {
                while (c.moveToNext()) {
                    // Column indexes follow the projection order: 0 is the path, 1 the display
                    // name and 2 the date added.
                    String path = c.getString(0);
                    if (path != null && new File(path).exists()) {
                        addImage(all, new Image(path, c.getString(1), c.getLong(2)));
                    }
                }
                c.close();
            }
        }
        // After every load the grid goes back to "all images".
        current = all;
        folderTv.setText(all.name);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds the image to "all" and to the folder of its directory; both hold the same object.
     */
    private void addImage(Folder all, Image image) {
        all.images.add(image);
        File parent = new File(image.path).getParentFile();
        // A file with no parent is grouped under "/".
        String dirPath = parent == null ? "/" : parent.getAbsolutePath();
        Folder folder = null;
        // A linear search over folders. "All images" has a null path, so it never matches a
        // directory.
        for (Folder f : folders) {
            if (dirPath.equals(f.path)) folder = f;
        }
        if (folder == null) {
            folder = new Folder(parent == null ? "/" : parent.getName(), dirPath);
            folders.add(folder);
        }
        folder.images.add(image);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mis_back) {
            onBackPressed();
        } else if (id == R.id.mis_commit) {
            // Nothing happens with no picks; updateBar also disables the button then.
            if (!resultList.isEmpty()) finishWithResult();
        } else if (id == R.id.mis_folder) {
            chooseFolder();
        } else if (id == R.id.mis_preview_btn) {
            // A temporary folder that is not added to folders. It lists the picks in "all images"
            // order, not in the order they were picked.
            Folder chosen = new Folder("预览", null);
            for (Image image : folders.isEmpty() ? new ArrayList<Image>() : folders.get(0).images) {
                if (image.choosed) chosen.images.add(image);
            }
            if (!chosen.images.isEmpty()) showPreview(chosen, 0);
        } else if (id == R.id.mis_check) {
            if (viewFragment.setChoosed() && !viewFragment.isCurrentChoosed()) {
                toast("最多只能选择" + count + "张图片");
            }
            // The box is set from the page's state after the call rather than from the click, so a
            // refused pick shows unticked again.
            checkBox.setChecked(viewFragment.isCurrentChoosed());
        } else if (id == R.id.mis_ori) {
            onOriClicked(oriBox.isChecked());
        }
    }

    private void onOriClicked(boolean checked) {
        // In the grid the flag becomes the default for picks; in a preview it applies to the
        // current page.
        if (viewFragment == null) {
            // In the grid the flag applies to every chosen image and to those chosen later.
            ori = checked;
            for (Image image : folders.isEmpty() ? new ArrayList<Image>() : folders.get(0).images) {
                if (image.choosed) {
                    image.isOri = checked;
                    // Each chosen image is already in resultList, so this updates its flag. oriBox
                    // is left alone because no preview is open.
                    addToResultList(image.path, checked);
                }
            }
            return;
        }
        // Ticking original on an unchosen page picks it too, unless the limit is reached, in which
        // case the box is unticked again.
        if (checked && !viewFragment.isCurrentChoosed()) {
            // Sending the original also picks the picture.
            if (isMax()) {
                toast("最多只能选择" + count + "张图片");
                oriBox.setChecked(false);
                return;
            }
            viewFragment.onlyShowChoosed();
        }
        viewFragment.setOri(checked);
    }

    private void chooseFolder() {
        String[] names = new String[folders.size()];
        for (int i = 0; i < names.length; i++) {
            // Each label is the folder name with its image count, such as "所有图片 (120)".
            names[i] = folders.get(i).name + " (" + folders.get(i).images.size() + ")";
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes folders directly, because the labels were built in the same order.
                // The grid then scrolls back to the top.
                current = folders.get(which);
                folderTv.setText(current.name);
                adapter.notifyDataSetChanged();
                grid.setSelection(0);
            }
        }).show();
    }

    private void showPreview(Folder folder, int index) {
        viewFragment = new ViewFragment();
        viewFragment.setFolder(folder, index);
        previewFrame.setVisibility(View.VISIBLE);
        checkBox.setVisibility(View.VISIBLE);
        folderTv.setVisibility(View.INVISIBLE);
        previewTv.setVisibility(View.GONE);
        // commitNow runs the transaction before returning, so the fragment is attached when the
        // following code runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.mis_preview, viewFragment, ViewFragment.TAG).commitNow();
    }

    private void closePreview() {
        getSupportFragmentManager().beginTransaction().remove(viewFragment).commitNow();
        viewFragment = null;
        previewFrame.setVisibility(View.GONE);
        checkBox.setVisibility(View.GONE);
        folderTv.setVisibility(View.VISIBLE);
        previewTv.setVisibility(View.VISIBLE);
        // Puts the box back to the grid-level default and redraws the grid, because picks may have
        // changed in the preview.
        oriBox.setChecked(ori);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open preview first and leaves the screen only from the grid.
        if (viewFragment != null) {
            closePreview();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the chosen state of the preview's current page, and its original flag.
     */
    public void setChoosed(boolean choosed) {
        checkBox.setChecked(choosed);
        if (viewFragment != null && viewFragment.getView() != null) {
            // The pager's current item indexes the preview folder's images, which are the same
            // objects the grid shows.
            int position = ((ViewPager) viewFragment.getView().findViewById(R.id.viewPager)).getCurrentItem();
            Image image = viewFragment.getFolder().images.get(position);
            // A newly picked picture takes the current original flag.
            if (choosed && find(image.path) == null) image.isOri = ori;
            oriBox.setChecked(image.isOri);
        }
    }

    public boolean isMax() {
        // For example, with a limit of 9, nine picks return true and any further pick is refused.
        return resultList.size() >= count;
    }

    /**
     * Adds the path, or updates its original flag when it is already there.
     */
    public void addToResultList(String path, boolean isOri) {
        ImageResult found = find(path);
        if (found != null) {
            found.isOri = isOri;
        } else {
            resultList.add(new ImageResult(path, isOri));
        }
        if (viewFragment != null) oriBox.setChecked(isOri);
        updateBar();
    }

    public void removeFromResultList(String path) {
        // For a path that is not listed, find gives null and the list stays as it is.
        resultList.remove(find(path));
        updateBar();
    }

    private ImageResult find(String path) {
        for (ImageResult r : resultList) {
            if (r.path.equals(path)) return r;
        }
        return null;
    }

    private void toggle(Image image) {
        // Unpicking is always allowed; only a new pick is checked against the limit.
        if (!image.choosed && isMax()) {
            toast("最多只能选择" + count + "张图片");
            return;
        }
        image.choosed = !image.choosed;
        // An unpicked image always loses its original flag, so picking it again starts from the
        // default.
        image.isOri = image.choosed && ori;
        if (image.choosed) {
            addToResultList(image.path, ori);
        } else {
            removeFromResultList(image.path);
        }
        adapter.notifyDataSetChanged();
    }

    private void updateBar() {
        int n = resultList.size();
        // For example, 3 picks with a limit of 9 show "完成(3/9)".
        commitTv.setText(n > 0 ? "完成(" + n + "/" + count + ")" : "完成");
        commitTv.setEnabled(n > 0);
        previewTv.setText(n > 0 ? "预览(" + n + ")" : "预览");
        previewTv.setEnabled(n > 0);
    }

    private void openCamera() {
        // A photo counts as one pick, so the camera is refused at the limit.
        if (isMax()) {
            toast("最多只能选择" + count + "张图片");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            toast("没有可用的相机");
            return;
        }
        // The external cache is preferred and the internal cache is the fallback. The current time
        // in milliseconds gives the file name.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored, and so is a result with no camera file.
        if (requestCode != REQUEST_CAMERA || cameraFile == null) return;
        if (resultCode == RESULT_OK && cameraFile.exists()) {
            // Asks the media scanner to index the photo so that it appears among the device's
            // images.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile)));
            // The photo is added after the earlier picks and everything is returned at once; for
            // example, 2 picks plus the photo return 3.
            resultList.add(new ImageResult(cameraFile.getAbsolutePath(), ori));
            finishWithResult();
        } else {
            // On cancel or a missing photo, the file reserved for the output is deleted.
            cameraFile.delete();
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // Stored as a Serializable extra; ImageResult is Serializable.
        data.putExtra(EXTRA_RESULT, resultList);
        setResult(RESULT_OK, data);
        finish();
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private class ImageAdapter extends BaseAdapter {

        /** The camera tile comes first, in the "all images" folder only. */
        int offset() {
            // For example, "all images" with the camera shown gives 1, and any other folder gives
            // 0.
            return showCamera && current != null && current == folders.get(0) ? 1 : 0;
        }

        @Override
        public int getCount() {
            // The number of images plus the camera tile, and 0 before the first load.
            return (current == null ? 0 : current.images.size()) + offset();
        }

        @Override
        public Object getItem(int position) {
            // A null item stands for the camera tile, and getView checks for it.
            return position < offset() ? null : current.images.get(position - offset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.mis_grid_item, parent, false);
            }
            // Cells are made square once the grid knows its column width; before the first layout
            // the width is 0 and the height is left as it is.
            if (grid.getColumnWidth() > 0) view.getLayoutParams().height = grid.getColumnWidth();
            ImageView img = (ImageView) view.findViewById(R.id.mis_img);
            TextView mark = (TextView) view.findViewById(R.id.mis_mark);
            final Image image = (Image) getItem(position);
            if (image == null) {
                // Cancels a Glide load still pending for this recycled cell, so the load cannot
                // replace the camera icon.
                Glide.clear(img);
                img.setImageResource(android.R.drawable.ic_menu_camera);
                mark.setVisibility(View.GONE);
                return view;
            }
            Glide.with(MultiImageSelectorActivity.this).load(new File(image.path)).centerCrop()
                    .placeholder(R.drawable.mis_default_error).into(img);
            // The mark is hidden in single mode, where a tap returns the image at once.
            mark.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
            mark.setText(image.choosed ? "✓" : "");
            mark.setBackgroundColor(image.choosed ? 0xFF1AAD19 : 0x66000000);
            // Tapping the mark toggles the pick without opening the preview; tapping the rest of
            // the cell goes through the grid's item click.
            mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(image);
                }
            });
            return view;
        }
    }
}
