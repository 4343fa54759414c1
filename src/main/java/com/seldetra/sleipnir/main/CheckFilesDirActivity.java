package com.seldetra.sleipnir.main;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Locale;

import app.settings.BaseActivity;
import app.util2.FileNode;
import com.seldetra.sleipnir.tab.TabManager;

/**
 * Storage check of the debug menu: the file tree of the files dir, the cache dir and the
 * service-worker cache dir, one line per file or directory with its size. formatSize writes a
 * byte count for the size report, e.g. 1536 gives "1.5 KB".
 */
public class CheckFilesDirActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StringBuilder tree = new StringBuilder();
        appendTree(tree, new FileNode(getFilesDir(), false), "");
        appendTree(tree, new FileNode(getCacheDir(), false), "");
        appendTree(tree, new FileNode(TabManager.getServiceWorkerCacheDir(), false), "");
        TextView textView = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(tree);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }

    private static void appendTree(StringBuilder tree, FileNode node, String indent) {
        tree.append(indent).append(node.file.getName()).append("  ").append(formatSize(node.size)).append('\n');
        for (Object child : node.children) {
            appendTree(tree, (FileNode) child, indent + "    ");
        }
    }

    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", size / 1024.0);
        }
        return String.format(Locale.US, "%.1f MB", size / (1024.0 * 1024.0));
    }
}
