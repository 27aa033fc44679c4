// Stand-in for the image editor module's EditImageActivity (com.xinlan.imageeditlibrary, source only, native filters):
// start(activity, path, outPath, requestCode) starts it; it edits nothing and returns at once with the source path,
// the output path and image_is_edit false, so the caller keeps the unedited file.
package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class EditImageActivity extends Activity {
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    public static final String IMAGE_IS_EDIT = "image_is_edit";

    public static void start(Activity context, String editImagePath, String outputPath, int requestCode) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra(FILE_PATH, editImagePath);
        intent.putExtra(EXTRA_OUTPUT, outputPath);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Intent result = new Intent();
        result.putExtra(FILE_PATH, in.getStringExtra(FILE_PATH));
        result.putExtra(EXTRA_OUTPUT, in.getStringExtra(EXTRA_OUTPUT));
        result.putExtra(IMAGE_IS_EDIT, false);
        setResult(RESULT_OK, result);
        finish();
    }
}
