package com.lanbelio.client.contacts.adapters;

import android.view.View;
import android.widget.ImageView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.util.GlobalConstants;

/**
 * The role icon of a user's row: type chooses teacher, student or parent, then sex "1" or "2" the
 * gendered icon and any other sex, or none, that type's default. Any other type, empty or "-1"
 * among them, hides the icon.
 */
public class RoleIcon {

    public static void show(ImageView view, ArtUserEntity user) {
        int icon = of(user.realmGet$type(), user.realmGet$sex());
        view.setVisibility(icon == 0 ? View.GONE : View.VISIBLE);
        if (icon != 0) {
            view.setImageResource(icon);
        }
    }

    private static int of(String type, String sex) {
        boolean male = "1".equals(sex), female = "2".equals(sex);
        if (GlobalConstants.CONTACTS_USER_TYPE_TEACHER.equals(type)) {
            return male ? R.drawable.icon_teacher_m : female ? R.drawable.icon_teacher_f : R.drawable.icon_teacher_defaut;
        } else if (GlobalConstants.CONTACTS_USER_TYPE_STUDENT.equals(type)) {
            return male ? R.drawable.icon_student_m : female ? R.drawable.icon_student_f : R.drawable.icon_student;
        } else if (GlobalConstants.CONTACTS_USER_TYPE_PARENT.equals(type)) {
            return male ? R.drawable.icon_parent_m : female ? R.drawable.icon_parent_f : R.drawable.icon_parent;
        }
        return 0;
    }
}
