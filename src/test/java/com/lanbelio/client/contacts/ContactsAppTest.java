/*
 * Base class for the contacts tests. sync() signs a role in and runs ContactsManager.getContacts
 * until it completes, filling ArtContactDB. Tests then inspect screens through texts(), find() and
 * tap(), which walk the visible view tree. After listen(), the test itself is an EventBus
 * subscriber: ForwardEvent and ContactsChangeEvent land in public fields, and @After unregisters
 * the test. launch(), open() and started() pass intents between screens, with each started intent
 * consumed once.
 */
package com.lanbelio.client.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelio.client.AppTest;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.event.ContactsChangeEvent;
import com.lanbelio.client.event.ForwardEvent;
import com.lanbelio.client.util.GlobalConstants;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 2000dp-tall screen lets long lists create views for all their rows, and texts() can only read
 * rows that exist as views.
 */
@Config(qualifiers = "h2000dp")
/** Contacts tests: the contact list is synced from the server stand-in the way MainActivity does it. */
public abstract class ContactsAppTest extends AppTest {
    /**
     * The last ForwardEvent received; it stays null unless listen() was called and a choose-mode
     * tap posted one.
     */
    public ForwardEvent forwarded;

    /**
     * -1 means no ContactsChangeEvent since the last reset; otherwise it holds the stored user
     * count at the moment the event arrived.
     */
    public int usersAtChange = -1;

    public void onEvent(ForwardEvent e) { forwarded = e; }

    /**
     * EventBus finds these handlers by the onEvent name and event type, so neither may be renamed.
     */
    public void onEvent(ContactsChangeEvent e) { usersAtChange = ArtContactDB.getInstance().fetchUsers().size(); }

    /**
     * The isRegistered check lets one test call listen() more than once.
     */
    protected void listen() { if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this); }

    @After
    public void stopListening() { EventBus.getDefault().unregister(this); }

    /** Signs the role in and syncs its contacts from scratch (a stored valid marker is dropped first). */
    protected void sync(String role) {
        GlobalConstants.updateContactValidRealm("");
        signIn(role);
        fetchContacts();
    }

    protected void fetchContacts() {
        // A one-element array so the callback can flip the flag that waitFor polls.
        final boolean[] done = {false};
        ContactsManager.getInstance().getContacts(new ContactsManager.ContactsManagerListener() {
            public void onCompleted() { done[0] = true; }
            // A failed fetch is rethrown as an AssertionError, so the test fails instead of
            // waiting.
            public void onError(Throwable t) { throw new AssertionError(t); }
        });
        waitFor(() -> done[0]);
    }

    /** Texts of the shown TextViews under v, in layout order. */
    protected static List<Object> texts(View v) {
        List<Object> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<Object> out) {
        // Hidden or fully transparent views are skipped together with their whole subtree, and
        // empty texts are never added.
        if (v.getVisibility() != View.VISIBLE || v.getAlpha() == 0) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        // Depth-first in child index order, so the output follows layout order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    protected static View find(View v, String text) {
        // Unlike collect(), this skips only non-VISIBLE views, not transparent ones. It returns
        // the first exact text match in depth-first order.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Taps the shown text as a user would: the nearest view with a click listener takes it. */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        // The error message lists the texts on screen, to show what was there instead. The loop
        // below climbs to the first ancestor with a click listener.
        if (v == null) throw new AssertionError("no '" + text + "' in " + texts(root));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // Runs the work the click posted, such as starts, list updates and toasts, before the
        // caller checks the result.
        idle();
    }

    /** Ids (users) or IM ids (groups), space separated. */
    protected static String ids(List<?> list) {
        List<String> out = new ArrayList<>();
        // A null list gives an empty string. Any element that is not an ArtUserEntity is cast to
        // ArtGroupEntity.
        if (list != null) for (Object o : list) out.add(o instanceof ArtUserEntity ? ((ArtUserEntity) o).realmGet$id() : ((ArtGroupEntity) o).realmGet$im_group_id());
        return String.join(" ", out);
    }

    protected static ArtUserEntity user(String id, String type, long sort, String classes, String role, String roletype, String student) {
        ArtUserEntity u = new ArtUserEntity();
        // The username is always "u" plus the id (for example u1011) and the sex is always "1";
        // the other fields come from the arguments.
        u.id = id; u.username = "u" + id; u.type = type; u.sort = sort; u.class_id_group = classes; u.role = role; u.roletype = roletype; u.student = student; u.sex = "1";
        return u;
    }

    /** Runs a start call from a host screen and brings up the activity it started. */
    protected static <T extends Activity> T launch(Class<T> screen, Consumer<Activity> start) {
        // A blank activity as host, because the start methods need a Context that can start
        // activities.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        return open(screen, shadowOf(host).getNextStartedActivity());
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails early if the intent targets a different screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, and idle() then runs the
        // loading it posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    protected static View root(Activity a) { return a.getWindow().getDecorView(); }

    protected static Intent started() {
        // Pops the next start from the application, returning null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
