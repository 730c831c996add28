/*
 * Builds and holds the flat list of FlexibleAdapter items shown by the contacts screens, as one
 * instance reached through getInstance. Each create method clears the shared list and refills it,
 * either from tag categories and the tags ArtContactDB returns for them, from a list of users, or
 * with numbered sample sections. Static factories build headers, expandable sections and their sub
 * items, and tie each child to its parent through setHeader. Callers read a copy with
 * getDatabaseList and change the same list through the swap, add and remove methods.
 */
package com.lanbelio.client.contacts.adapters.services;

import com.lanbelio.client.contacts.adapters.items.ChildItem;
import com.lanbelio.client.contacts.adapters.items.ExpandableHeaderItem;
import com.lanbelio.client.contacts.adapters.items.HeaderItem;
import com.lanbelio.client.contacts.adapters.items.SubItem;
import com.lanbelio.client.contacts.bean.ArtTagCatetory;
import com.lanbelio.client.contacts.bean.ArtTagEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DatabaseService {

    private static final String TAG = DatabaseService.class.getSimpleName();

    /**
     * Created on the first getInstance call and set back to null by onDestroy, so the next
     * getInstance starts with an empty list.
     */
    private static DatabaseService mInstance;

    /**
     * The one list that every build and edit method works on; it holds only top-level items, and
     * sub items are reached through their parent.
     */
    private List<AbstractFlexibleItem> mItems = new ArrayList<AbstractFlexibleItem>();

    private static final int SUB_ITEMS = 4;

    private DatabaseService() {
    }

    public static DatabaseService getInstance() {
        if (mInstance == null) {
            mInstance = new DatabaseService();
        }
        return mInstance;
    }

    public void clear() {
        mItems.clear();
    }

    /**
     * headers must be nonzero and no larger than number, because number / headers is integer
     * division and a quotient of 0 makes the % below throw ArithmeticException. With 10 and 3 the
     * quotient is 3, so headers start at i = 0, 3, 6 and 9, giving four headers over items EH1 to
     * EH10.
     */
    public void createHeadersSectionsDatabase(int number, int headers) {
        mItems.clear();
        IHeader header = null;
        int counter = 0;
        for (int i = 0; i < number; i++) {
            //Specify the Header of each section
            if (i % Math.round(number / headers) == 0) {
                // On the first pass i is 0 and 0 % anything is 0, so header is set before any item
                // uses it.
                header = newHeader(++counter);
            }

            //Specify the ExpandableItem
            AbstractFlexibleItem expandableSectionItem =
                    newExpandableSectionItem(i + 1, header);

            mItems.add(expandableSectionItem);
        }
    }

    public void createContactsDatabase(ArtTagCatetory[] tagCatetories) {
        mItems.clear();
        List<ArtTagEntity> tagEntities = null;
        for (int i = 0; i < tagCatetories.length; i++) {
            ArtTagCatetory category = tagCatetories[i];
            tagEntities = ArtContactDB.getInstance().fetchTagsByType(category.type);
            if (tagEntities != null && tagEntities.size() > 0) {
                // Built once per category that has tags, before it is known whether any tag has
                // users; if none do, no item references it.
                IHeader header = newHeader(category);
                for (int j = 0; j < tagEntities.size(); j++) {
                    ArtTagEntity tagEntity = tagEntities.get(j);
                    // Tags without users get no section
                    if (tagEntity.realmGet$users().size() > 0) {
                        mItems.add(newExpandableSectionItem(tagEntity, header));
                    }
                }
            }
        }
    }

    /**
     * Sub item ids append the zero-based user index to the parent id, so tag id 7 with two users
     * gives EH7-SB0 and EH7-SB1. header must be a HeaderItem or the cast throws.
     */
    public static ExpandableHeaderItem newExpandableSectionItem(ArtTagEntity tag, IHeader header) {
        ExpandableHeaderItem expItem = new ExpandableHeaderItem("EH" + tag.realmGet$id());
        expItem.setTitle(tag.realmGet$tag_name());
        expItem.setHeader((HeaderItem) header);
        for (int i = 0; i < tag.realmGet$users().size(); i++) {
            ArtUserEntity userEntity = tag.realmGet$users().get(i);
            SubItem sub = new SubItem(expItem.getId() + "-SB" + i);
            sub.setUserEntity(userEntity);
            sub.setHeader(expItem);
            expItem.addSubItem(sub);
        }
        return expItem;
    }

    public static HeaderItem newHeader(ArtTagCatetory tagCatetory) {
        // Category type 2 gives id H2, the same id that newHeader(2) produces.
        HeaderItem header = new HeaderItem("H" + tagCatetory.type);
        header.setTitle(tagCatetory.name);
        return header;
    }

    /**
     * All children share one untitled header with id H and are added as top-level items, so the
     * result is flat; a null list throws when iterated.
     */
    public void createChildExpandableItem(List<ArtUserEntity> userEntities) {
        HeaderItem header = new HeaderItem("H");
        header.setTitle("");
        mItems.clear();
        for (ArtUserEntity userEntity :
                userEntities) {
            ChildItem child = new ChildItem("CI" + userEntity.realmGet$id());
            child.setUserEntity(userEntity);
            child.setHeader(header);
            mItems.add(child);
        }
    }

    public static HeaderItem newHeader(int s) {
        HeaderItem header = new HeaderItem("H" + s);
        header.setTitle("Header " + s);
        return header;
    }

    public static ExpandableHeaderItem newExpandableSectionItem(ArtTagEntity tag) {
        ExpandableHeaderItem expItem = new ExpandableHeaderItem("EH" + tag.realmGet$id());
        expItem.setTitle(tag.realmGet$tag_name());
        for (int i = 0; i < tag.realmGet$users().size(); i++) {
            ArtUserEntity userEntity = tag.realmGet$users().get(i);
            SubItem sub = new SubItem(expItem.getId() + "-SB" + i);
            sub.setUserEntity(userEntity);
            sub.setHeader(expItem);
            expItem.addSubItem(sub);
        }
        return expItem;
    }

    public static ExpandableHeaderItem newExpandableSectionItem(int i, IHeader header) {
        ExpandableHeaderItem expItem = new ExpandableHeaderItem("EH" + i);
        expItem.setTitle("Expandable Header " + i);
        expItem.setHeader((HeaderItem) header);
        // Sub numbering here starts at 1, so EH3 gets EH3-SB1 through EH3-SB4.
        for (int j = 1; j <= SUB_ITEMS; j++) {
            SubItem sub = new SubItem(expItem.getId() + "-SB" + j);
            sub.setTitle("Sub Item " + j);
            sub.setHeader(expItem);
            expItem.addSubItem(sub);
        }
        return expItem;
    }

    /**
     * A new list, so callers can change it without touching mItems, though both lists hold the
     * same item objects.
     */
    public List<AbstractFlexibleItem> getDatabaseList() {
        return new ArrayList<AbstractFlexibleItem>(mItems);
    }

    /**
     * Collections.swap throws IndexOutOfBoundsException when either position is outside the list.
     */
    public void swapItem(int fromPosition, int toPosition) {
        Collections.swap(mItems, fromPosition, toPosition);
    }

    public void removeItem(IFlexible item) {
        // Removes only the first element equal to item, and does nothing if none matches.
        mItems.remove(item);
    }

    public void removeAll() {
        mItems.clear();
    }

    public void addAll(List<AbstractFlexibleItem> newItems) {
        mItems.addAll(newItems);
    }

    /**
     * Appends and then sorts the whole list, so any order set earlier through swapItem is replaced
     * by the comparator's order.
     */
    public void addItem(AbstractFlexibleItem item, Comparator comparator) {
        addItem(item);
        Collections.sort(mItems, comparator);
    }

    public void addItem(AbstractFlexibleItem item) {
        mItems.add(item);
    }

    /**
     * Lists already returned by getDatabaseList keep their contents; only the shared instance is
     * dropped.
     */
    public static void onDestroy() {
        mInstance = null;
    }
}
