/*
 * Robolectric tests of a grid photo's long-press menu. Sharing goes through FileAssetProvider.
 * Setting the wallpaper copies the photo to public Pictures, registers it in the media store and
 * starts a set-as chooser, or sets it directly when nothing can take the chooser. The tests also
 * cover the permission rationale and request, the receiver that toasts a wallpaper change, and its
 * removal. Each test starts the launcher activity with MediaStoreStandIn registered.
 */
package com.elnorix.IceCreamHDWallpaperG;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.Adapter;

import com.google.common.io.ByteStreams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoActionsTest {
    /**
     * Content URI prefix of FileAssetProvider; appending an asset path gives one photo's URI.
     */
    private static final String PROVIDER = "content://com.elnorix.IceCreamHDWallpaperG.provider.FileAssetProvider/";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUpMediaStore() {
        // Registered before every test, so the wallpaper code's media store inserts and queries
        // reach MediaStoreStandIn's list.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Test
    public void longPressMenuHasItsTitleAndBothActions() throws Exception {
        ShadowAlertDialog menu = longPress(Start.launch(), 2);
        assertEquals(app.getString(R.string.photo_context_menu_title), menu.getTitle());
        Adapter items = menu.getAdapter();
        // Wallpaper comes first with group 1 and share second with group 3.
        assertEquals(2, items.getCount());
        assertItem(items.getItem(0), 1, R.string.photo_context_menu_wallpaper);
        assertItem(items.getItem(1), 3, R.string.photo_context_menu_share);
    }

    @Test
    public void shareHandsAChooserAStreamThatGivesThePhotosBytes() throws Exception {
        Activity activity = Start.launch();
        // Item 1 is share.
        longPress(activity, 1).clickOnItem(1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream names the full photo's asset path under the provider, so FileAssetProvider
        // serves its type and bytes.
        assertEquals(Uri.parse(PROVIDER + photo(1)), stream);
        assertEquals("image/jpeg", app.getContentResolver().getType(stream));
        assertArrayEquals(read(app.getAssets().open(photo(1))), read(app.getContentResolver().openInputStream(stream)));
    }

    @Test(expected = FileNotFoundException.class)
    public void providerFailsForAPathThatNamesNoAsset() throws Exception {
        // No such asset exists, so the provider's IOException arrives as a FileNotFoundException.
        app.getContentResolver().openInputStream(Uri.parse(PROVIDER + GalleryTest.FOLDER + "none.jpg"));
    }

    @Test
    public void wallpaperWithPermissionCopiesThePhotoAndStartsTheSetAsChooser() throws Exception {
        // With the permission held, no rationale or request comes between the tap and the copy.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Start.launch();
        byte[] photo = read(app.getAssets().open(photo(1)));
        Uri first = null;
        // The first copy is wallpaper.jpg; the second finds that name taken and becomes
        // wallpaper1.jpg, with its own media store row and so a different URI.
        for (String copy : new String[]{"wallpaper.jpg", "wallpaper1.jpg"}) {
            longPress(activity, 1).clickOnItem(0);
            assertArrayEquals(photo, Files.readAllBytes(new File(picturesFolder(), copy).toPath()));
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            assertEquals("image/*", attach.getType());
            assertArrayEquals(photo, read(app.getContentResolver().openInputStream(attach.getData())));
            assertNotEquals(first, attach.getData());
            // Keeps the first copy's URI for the check below.
            first = first == null ? attach.getData() : first;
        }

        // A copy whose path already has a row gets that row.
        assertTrue(new File(picturesFolder(), "wallpaper.jpg").delete());
        // With wallpaper.jpg deleted, the name is free again, so this copy reuses it and its path
        // matches row 1.
        longPress(activity, 1).clickOnItem(0);
        assertEquals(first, ((Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    @Test
    public void withNoAppToTakeItTheWallpaperIsSetFromTheAssetAndOnlyThatChangeIsToasted() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric then refuses to start an activity that nothing resolves, so the chooser
        // cannot start and the app falls back to setting the wallpaper itself.
        shadowOf(app).checkActivities(true);
        Activity activity = Start.launch();
        longPress(activity, 1).clickOnItem(0);
        assertEquals(480, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());

        // The system tells of each change; the second is not the app's.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWallpaperReceiverIsUnregisteredWhenTheScreenIsDestroyed() {
        ActivityController<Gallery58730> screen = Robolectric.buildActivity(Gallery58730.class).setup();
        // Counted after setup, which has registered the wallpaper-change receiver.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        screen.destroy();
        // Destroying the screen removes exactly one receiver.
        assertEquals(receivers - 1, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void withoutPermissionTheRationaleAsksOnOkAndNotOnCancel() throws Exception {
        // With the rationale wanted, the wallpaper item shows an explanation dialog before any
        // request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Activity activity = Start.launch();
        longPress(activity, 1).clickOnItem(0);
        answerRationale(DialogInterface.BUTTON_NEGATIVE);
        // Cancel asks for nothing.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        longPress(activity, 1).clickOnItem(0);
        answerRationale(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Ok requests the storage permission with request code 2, the code that
        // onRequestPermissionsResult() is answered with below.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void aGrantAppliesThePhotoChosenBeforeAndARefusalOrAnEmptyAnswerNothing() throws Exception {
        Activity activity = Start.launch();
        longPress(activity, 2).clickOnItem(0);
        // Without the permission or a rationale, the request goes out at once.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        activity.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        // An empty result, as after an interrupted request, counts as no grant, and neither answer
        // writes a copy.
        activity.onRequestPermissionsResult(2, permissions, new int[0]);
        assertFalse(picturesFolder().exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant copies photo 2, the one long-pressed before the request, without a new tap.
        activity.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(read(app.getAssets().open(photo(2))), Files.readAllBytes(new File(picturesFolder(), "wallpaper.jpg").toPath()));
    }

    /**
     * Clicks the button of the rationale's support AlertDialog, then idles the main looper so its
     * handler has run.
     */
    private static void answerRationale(int button) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String photo(int position) {
        // Asset path of the full photo at a grid position.
        return GalleryTest.FOLDER + app.getResources().getStringArray(R.array.Gallery58730_photo_files)[position];
    }

    private static File picturesFolder() {
        // Public Pictures subfolder where the wallpaper copies are written.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Ice Cream HD Wallpaper G");
    }

    private static byte[] read(InputStream in) throws IOException {
        // Closes the stream it is given once it has been read.
        try (InputStream stream = in) {
            return ByteStreams.toByteArray(stream);
        }
    }

    private void assertItem(Object item, int group, int title) {
        assertEquals(group, ((MenuItem) item).getGroupId());
        // Both menu items have id 2, so the group id is what tells them apart.
        assertEquals(2, ((MenuItem) item).getItemId());
        assertEquals(app.getString(title), ((MenuItem) item).getTitle());
    }

    /** Long-presses a cell and returns the context menu that shows. */
    private static ShadowAlertDialog longPress(Activity activity, int cell) {
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(cell).performLongClick();
        // Idling lets the long click's context menu show before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }
}
