/*
 * Lets a tester browse external storage for a folder of audio test files and run a speech test on
 * it. onCreate binds the views and lists BASE_PATH. From then on setFilePath keeps currentPath,
 * the path label and the adapter's list in step as folders are opened or left. Start builds an
 * ArrayMicTester or LocalTester, depending on the checked radio button, and points it at
 * currentPath with the chosen interval before handing it to getAliSpeech().test(). Stop disables
 * that test, and subclasses supply the AliSpeech instance.
 */
package com.alibaba.tv.ispeech.test.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.tv.ispeech.controller.AliSpeech;
import com.alibaba.tv.ispeech.test.ArrayMicTester;
import com.alibaba.tv.ispeech.test.ITester;
import com.alibaba.tv.ispeech.test.LocalTester;
import com.alibaba.tv.ispeech.test.TestFileFilter;
import com.alibaba.tv.ott_speech_sdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseTestActivity extends Activity implements AdapterView.OnItemClickListener {

    static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath();

    TextView pathView;
    RadioButton localRadio;
    RadioButton arrayMicRadio;
    TextView intervalView;
    ListView debugFiles;

    File basePath = new File(BASE_PATH);
    File currentPath;
    /**
     * Milliseconds handed to each new tester. The plus and minus buttons step it by 1000, and
     * minus refuses to go below 1000.
     */
    long interval = 8000L;

    TestFileListAdapter adapter;

    /**
     * Returns the entries accepted by TestFileFilter(true), with non-directories ordered before
     * directories. If dir can't be listed, listFiles gives null and the result is an empty list
     * rather than an error.
     */
    public static List<File> getFiles(File dir) {
        List<File> out = new ArrayList<>();
        File[] files = dir.listFiles(new TestFileFilter(true));
        if (files != null) {
            out.addAll(Arrays.asList(files));
            // Collections.sort is stable and the comparator only separates files from folders, so
            // each group keeps the order listFiles gave. For example, [dirA, f1, dirB, f2] becomes
            // [f1, f2, dirA, dirB].
            Collections.sort(out, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    if (!lhs.isDirectory() && rhs.isDirectory()) {
                        return -1;
                    } else if (lhs.isDirectory() && !rhs.isDirectory()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
        return out;
    }

    /**
     * Needs pathView and adapter to be bound already, so it can only run from onCreate onward. The
     * adapter's backing list is cleared and refilled in place, and notifyDataSetChanged is what
     * makes the ListView redraw.
     */
    private void setFilePath(File dir) {
        currentPath = dir;
        pathView.setText(currentPath.getAbsolutePath());
        adapter.getList().clear();
        List<File> files = getFiles(currentPath);
        adapter.getList().addAll(files);
        adapter.notifyDataSetChanged();
    }

    public void click(View view) {
        if (view.getId() == R.id.start_test) {
            boolean isArray = arrayMicRadio.isChecked();
            // Only files accepted by TestFileFilter(false) count here. If there are none, a toast
            // lists the accepted types and no tester is started.
            File[] files = currentPath.listFiles(new TestFileFilter(false));
            if (files == null || files.length == 0) {
                Toast.makeText(this, "该目录没有音频测试文件 " + TestFileFilter.ACCEPT_TYPES, Toast.LENGTH_SHORT).show();
            } else {
                ITester test = isArray ?
                        new ArrayMicTester(getAliSpeech()) :
                        new LocalTester(getAliSpeech());
                test.setDebugDir(currentPath.getAbsolutePath());
                test.setInterval(interval);
                getAliSpeech().test().enableTest(test);
            }
        } else if (view.getId() == R.id.stop_test) {
            getAliSpeech().test().disable();
        } else if (view.getId() == R.id.path_back) {
            // At the filesystem root getParentFile is null, so the button does nothing there.
            if (currentPath != null && currentPath.getParentFile() != null) {
                setFilePath(currentPath.getParentFile());
            }
        } else if (view.getId() == R.id.test_interval_plus) {
            interval += 1000L;
            intervalView.setText(String.valueOf(interval) + "ms");
        } else if (view.getId() == R.id.test_interval_minus) {
            // Decrements only from 2000 or more, so 2000 goes to 1000 and a press at 1000 shows
            // the toast. The plus button has no upper limit.
            if (interval < 2000L) {
                Toast.makeText(this, "间隔不能小于1000ms", Toast.LENGTH_SHORT).show();
            } else {
                interval -= 1000L;
                intervalView.setText(String.valueOf(interval) + "ms");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        pathView = (TextView) findViewById(R.id.debug_dir);
        localRadio = (RadioButton) findViewById(R.id.local_test);
        arrayMicRadio = (RadioButton) findViewById(R.id.mic_array_test);
        intervalView = (TextView) findViewById(R.id.test_interval);
        debugFiles = (ListView) findViewById(R.id.debug_files);
        adapter = new TestFileListAdapter(this);
        debugFiles.setOnItemClickListener(this);
        debugFiles.setAdapter(adapter);
        setFilePath(basePath);
    }

    protected abstract AliSpeech getAliSpeech();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only folders respond to a tap; tapping a file does nothing. The child path is rebuilt
        // from currentPath and the entry's name.
        File file = (File) adapter.getItem(position);
        if (file.isDirectory()) {
            setFilePath(new File(currentPath, file.getName()));
        }
    }

}
