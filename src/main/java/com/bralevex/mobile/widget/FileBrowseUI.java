/*
 * Single-choice file picker shown in a ListView. initFileBrowse opens a starting folder. Tapping a
 * folder row lists that folder, and tapping a file row records its absolute path for
 * getChoiseFile. showFolder fills files and the adapter's labels together, so one row position
 * indexes both.
 */
package com.bralevex.mobile.widget;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @ClassName: FileBrowseUI
 * @description: 文件浏览：列出一个目录中的目录和文件，可进入目录、返回上级并选择文件
 */
public class FileBrowseUI {

	private ListView fileView;
	private ArrayAdapter<String> adapter;
	/** 列表中各行对应的文件，第一行为上级目录 **/
	private List<File> files = new ArrayList<File>();
	/**
	 * Holds the path passed to initFileBrowse until a file is tapped, so it may name a folder or a
	 * path that does not exist.
	 */
	private String choiseFile = "";

	public FileBrowseUI(Context context) {
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice);
		fileView = new ListView(context);
		fileView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		fileView.setAdapter(adapter);
		fileView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = files.get(position);
				if (file.isDirectory()) {
					showFolder(file);
				} else {
					choiseFile = file.getAbsolutePath();
				}
			}
		});
	}

	public View getFileView() {
		return fileView;
	}

	public String getChoiseFile() {
		return choiseFile;
	}

	/**
	 * 打开路径所在的目录，路径为空时打开存储根目录
	 */
	public void initFileBrowse(String path) {
		choiseFile = path;
		File file = new File(path);
		if (path.length() == 0 || !file.exists()) {
			file = Environment.getExternalStorageDirectory();
		}
		// A file path opens the folder that holds it, with no row preselected.
		showFolder(file.isDirectory() ? file : file.getParentFile());
	}

	private void showFolder(File folder) {
		files.clear();
		adapter.clear();
		fileView.clearChoices();
		if (folder.getParentFile() != null) {
			files.add(folder.getParentFile());
			adapter.add("..");
		}
		File[] list = folder.listFiles();
		// listFiles gives null when the folder cannot be read, which leaves only the .. row.
		if (list != null) {
			Arrays.sort(list);
			for (File file : list) {
				files.add(file);
				adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
			}
		}
	}
}
