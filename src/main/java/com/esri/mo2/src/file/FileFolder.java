/*
 * Represents a directory in the catalog tree, with children built on demand from the directory
 * listing. getContents lists the non-hidden entries and lets each FileHandler registered with
 * FileSystemSource turn files into contents. It then adds a child folder for each directory, sorts
 * the result and makes this folder the parent of every entry. Writable child directories become
 * FileGcdFolder, the rest FileFolder.
 */
package com.esri.mo2.src.file;

import com.esri.mo2.src.sys.BaseFolder;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.ui.cmn.Action;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;

class FileFolder extends BaseFolder implements FileContent {

	private File file;
	private String name;

	FileFolder(File file) {
		this.file = file;
		name = file.getName();
		// File system roots have an empty name, so the absolute path is used instead; for "C:\"
		// the colon is at index 1 and substring(0, 2) leaves "C:".
		if (0 == name.length()) {

			name = this.file.getAbsolutePath();
			final int colon = name.indexOf(":\\");
			if (-1 != colon) {

				name = name.substring(0, colon + 1);

			}

		}
	}

	public String getName() {
		return name;
	}

	public File getFile() {
		return file;
	}

	Content createChild(File f) {
		Content content = null;
		if (f.isDirectory()) {
			content = createFolder(f);
		} else {
			content = createFileContent(f);
		}
		content.setParent(this);
		return content;
	}

	BaseFolder createFolder(File f) {
		final BaseFolder folder;
		if (f.canWrite()) {
			folder = new FileGcdFolder(f);
		} else {
			folder = new FileFolder(f);
		}
		return folder;
	}

	/**
	 * Returns the first content a file handler builds for the file, or null if none does.
	 */
	private final Content createFileContent(File file) {

		FileHandler handler;

		LinkedList filterList = new LinkedList();
		File[] files = new File[] {file};
		int fCount = FileSystemSource.getFileHandlerCount();

		// Handlers are asked in registration order, and the first one that adds anything to the
		// list decides the result, so later handlers are not consulted.
		for (int y = 0; y < fCount; y++) {
			handler = FileSystemSource.getFileHandler(y);
			handler.filter(files, filterList);
			if (filterList.size() > 0) {
				return (Content) filterList.getFirst();
			}
		}

		return null;

	}

	public synchronized Content[] getContents() throws IOException {

		final boolean cachedReversed = FileSystemSource.reversed;

		LinkedList list = new LinkedList();

		FileFilter filter = new VisibleFileFilter();

		File[] files = file.listFiles(filter);
		if (null != files) {

			int fCount = FileSystemSource.getFileHandlerCount();

			if (cachedReversed) {
				Action.controlFlag = !Action.controlFlag;
			}

			for (int y = 0; y < fCount; y++) {
				FileHandler handler = FileSystemSource.getFileHandler(y);
				handler.filter(files, list);
			}

			// Directories still in the array after the handlers ran get a child folder here; null
			// slots are skipped.
			for (int j = 0; j < files.length; j++) {
				File file = files[j];

				if (null != file) {

					if (file.isDirectory()) {
						list.add(createChild(file));

					}

				}
			}

		}

		Content[] contents = new Content[list.size()];

		list.toArray(contents);

		// Arrays.sort requires every entry, handler-built or folder, to be mutually Comparable.
		Arrays.sort(contents);

		// Parent is set here on every entry, including those built by handlers, which never pass
		// through createChild.
		for (int i = 0; i < contents.length; i++) {
			contents[i].setParent(this);
		}
		if (cachedReversed && null != files) {
			Action.controlFlag = !Action.controlFlag;
		}
		return contents;
	}

	private final class VisibleFileFilter implements FileFilter {

		public boolean accept(File file) {
			return false == file.isHidden();
		}

	}

}
