/*
 * loadContacts makes one category per circle of the user set through setUserId, named after the
 * circle. No adapter is put in adapterMap here.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.ContactCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The circles of the user, one category (type 11, the user's circles) each.
 */
public class CircleContactManager extends CategoryAdapters {

    @Override
    public void loadContacts() {
        // The categories are built in a separate list and swapped in at the end. A null result
        // from CircleManager therefore leaves an empty category list.
        List<ContactCategory> loaded = new ArrayList<>();
        List<Circle> circles = CircleManager.getInstance().getCirclesByUserId(userId);
        if (circles != null) {
            for (Circle circle : circles) {
                ContactCategory category = new ContactCategory();
                category.type = 11;
                category.name = circle.f_name;
                category.circle = circle;
                loaded.add(category);
            }
        }
        categories = loaded;
    }
}
