package com.lanbelio.client.courseware.util;

import android.content.Context;

import com.lanbelio.client.courseware.activity.ClassCoursewareActivity;

/**
 * Opens a courseware folder. The app keeps no folder passwords (there is no request for them), so
 * every folder opens directly.
 */
public class FolderPasswordChecker {

    public FolderPasswordChecker(Context context, int folderId) {
        ClassCoursewareActivity.startFolder(context, folderId);
    }
}
