/*
 * Drives the drawer's Help items end to end: the weekly notice, opening a guide from docs in a PDF
 * viewer, offering and downloading a newer guide named by the update XML, and copying the finished
 * download into docs. Setup puts the Downloads subclass into CalcApplication.downloadManager,
 * registers a PDF viewer, marks the notice as just shown and grants storage permission, so each
 * test starts from a guide that opens directly. Tests then feed XML to the startup task's parser,
 * tap items through help, and check either the latest dialog or the next started activity.
 */
package com.hp.primecalculator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.widget.ExpandableListView;

import app.download.PdfUtils;
import app.update.UpdateTask;
import app.update2.HttpHandler;
import app.update2.UpdateParser;

import com.hp.primecalculator.activity.MainActivity;
import com.hp.primecalculator.fileprovider.FileProvider;
import com.hp.primecalculator.manager.setting.SettingsItemClickListener;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    /**
     * Placeholders chain outward: the name takes the language as %1 and the version as %2, the doc
     * root takes that name as %1, and the site root takes the doc root as %1. English quick start
     * version 2 gives Quick_Start_Guide_EN_2.pdf, then start/Quick_Start_Guide_EN_2.pdf, then the
     * site root with that path. The latest version is the largest f, not the last one: the English
     * quick start lists 2 then 1 and still yields 2.
     */
    static final String XML = "<updates>\n<site type=\"main\" root=\"downloads.example/%1\"/>\n"
            + "<doc type=\"ug\" root=\"guides/%1\" name=\"User_Guide_%1_%2.pdf\"><DEU><f>3</f></DEU><EN><f>1</f><f>2</f></EN></doc>\n"
            + "<doc type=\"qsg\" root=\"start/%1\" name=\"Quick_Start_Guide_%1_%2.pdf\"><DEU><f>1</f></DEU><EN><f>2</f><f>1</f></EN></doc>\n</updates>";
    static final String PDF = "application/pdf";

    MainActivity main;
    CalcApplication app;
    /**
     * Replaced before every test and read by the app through the static
     * CalcApplication.downloadManager, so tests can see what was enqueued and decide what a query
     * reports.
     */
    Downloads downloads;

    /**
     * Android's DownloadManager as far as the app uses it; Robolectric's has no local URI column.
     */
    static class Downloads extends DownloadManager {
        /**
         * Requests in enqueue order, so index 0 is the first download the app asked for.
         */
        final List<Request> requests = new ArrayList<>();
        final List<Object[]> rows = new ArrayList<>();

        Downloads(Context context) {
            super(context);
        }

        @Override
        public long enqueue(Request request) {
            requests.add(request);
            // Ids start at 41 for the first request, which is the id the download test expects in
            // pendingItems and sends in the completion broadcast.
            return 40 + requests.size();
        }

        @Override
        public Cursor query(Query query) {
            // The Query filter is ignored: every query returns all rows added so far, with only a
            // local URI and a status column, so a row added for any guide is seen by every lookup.
            MatrixCursor cursor = new MatrixCursor(new String[] { COLUMN_LOCAL_URI, COLUMN_STATUS });
            for (Object[] row : rows)
                cursor.addRow(row);
            return cursor;
        }
    }

    @Before
    public void startWithAPdfViewerAndTheNoticeShown() {
        main = AppDriver.start().activity();
        app = CalcApplication.instance;
        downloads = new Downloads(main);
        // The field is static, so it has to be set again per test, after the app has started.
        CalcApplication.downloadManager = downloads;
        // Without a handler for ACTION_VIEW of PDFs, opening a guide shows the error dialog
        // instead of starting an activity.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType(PDF), DrawerTest.handler("org.example.pdf"));
        // A timestamp of now keeps the weekly notice from being due, so a help tap goes straight
        // to the guide unless a test sets it back.
        CalcApplication.preferencesEditor.putLong("whenShowedFreeHelpNotice", System.currentTimeMillis()).commit();
        // With the permission granted, the download offer does not ask for it first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Taps a Help item in the drawer, as a user does.
     */
    void help(int item) {
        // The drawer is opened by its icon; the list is its second child and group 4 holds the
        // Help entries.
        main.keyboardFragment.navIcon.performClick();
        ExpandableListView list = (ExpandableListView) main.drawerLayout.getChildAt(1);
        // Clicking a group header toggles it, so the header is clicked only while collapsed; a
        // second help call would otherwise close the group again.
        if (!list.isGroupExpanded(4))
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(4)), 4);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(4, item)), item);
        // Idles so the work queued by the click has run before the caller asserts.
        AppDriver.idle(400);
    }

    void assertOpened(String fileName) {
        // Removes the intent it reads, so a second call checks a later start rather than the same
        // one again.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a PDF viewer was started", view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(PDF, view.getType());
        // The viewer gets a content URI from the app's FileProvider, not a file path.
        assertEquals(Uri.parse(FileProvider.contentUriPrefix + fileName), view.getData());
    }

    void serverHasNewerGuides() {
        // Installs an English parser fed directly with XML, with no network involved, so the app
        // sees version 2 of both guides while the bundled files are version 1.
        app.startupTask.updateParser = new UpdateParser("EN");
        app.startupTask.updateParser.xmlInput = XML;
        app.startupTask.updateParser.parseXml();
    }

    @Test
    public void guidesOpenAfterTheWeeklyNoticeFromDocsInAPdfViewer() {
        // A timestamp of 0 makes the notice due on the next help tap.
        CalcApplication.preferencesEditor.putLong("whenShowedFreeHelpNotice", 0).commit();
        help(0);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(CalcApplication.freeHelpNotices[0], shadowOf(notice).getMessage().toString());
        // Nothing is opened while the notice is up; the guide opens only after its neutral button.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        notice.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppDriver.idle(400);
        assertOpened("Quick_Start_Guide_EN_1.pdf");

        // within the week: straight to the guide
        help(1);
        assertOpened("User_Guide_EN_1.pdf");
        // Still the same dialog object, so no new notice was created within the week.
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theNoticeShowsAtMostOnceInSevenDays() {
        // Six days is not enough and eight days is. A notice that is shown stores a new timestamp,
        // so the immediate second call returns false.
        long day = TimeUnit.DAYS.toMillis(1);
        SettingsItemClickListener listener = new SettingsItemClickListener(main, null);
        CalcApplication.preferencesEditor.putLong("whenShowedFreeHelpNotice", System.currentTimeMillis() - 6 * day).commit();
        assertFalse(listener.showFreeHelpNoticeIfDue());
        CalcApplication.preferencesEditor.putLong("whenShowedFreeHelpNotice", System.currentTimeMillis() - 8 * day).commit();
        assertTrue(listener.showFreeHelpNoticeIfDue());
        assertFalse(listener.showFreeHelpNoticeIfDue());
    }

    @Test
    public void withoutAPdfViewerAnErrorShows() {
        // Removes the only PDF handler that setup registered.
        shadowOf(main.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_VIEW).setType(PDF), "org.example.pdf");
        help(1);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        // Index 0 strings, matching the default language the app starts with.
        assertEquals(CalcApplication.unableToOpenTitles[0], shadowOf(error).getTitle().toString());
        assertEquals(CalcApplication.pdfReaderUnavailableMessages[0], shadowOf(error).getMessage().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aNewerGuideIsDownloadedCopiedIntoDocsAndOpened() throws Exception {
        // Item 0 is the quick start guide: the server now names version 2, but docs only has
        // version 1.
        serverHasNewerGuides();
        help(0);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(CalcApplication.helpNotAvailableTitles[0], shadowOf(offer).getTitle().toString());
        assertEquals(CalcApplication.fileConfirmDownloadLabels[0], shadowOf(offer).getMessage().toString());
        // Accepting the offer enqueues a single request for the full https URL built by the
        // parser, with the file name as its description.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle(10);
        assertEquals(1, downloads.requests.size());
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(downloads.requests.get(0));
        assertEquals(Uri.parse("https://downloads.example/start/Quick_Start_Guide_EN_2.pdf"), request.getUri());
        assertEquals("Quick_Start_Guide_EN_2.pdf", request.getDescription().toString());
        // The id from enqueue, 41, is tracked as pending, and a completion receiver is registered.
        assertEquals(List.of(41L), app.pendingItems);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));

        // the download completes
        File downloaded = new File(main.getCacheDir(), "Quick_Start_Guide_EN_2.pdf");
        Files.write(downloaded.toPath(), "%PDF-1.4 new".getBytes(StandardCharsets.US_ASCII));
        // The row points at the downloaded file and reports success, the two columns the receiver
        // reads.
        downloads.rows.add(new Object[] { Uri.fromFile(downloaded).toString(), DownloadManager.STATUS_SUCCESSFUL });
        // The receiver looks up the download service from the context it is given, so this wrapper
        // hands it the Downloads instance instead of the platform one.
        Context system = new ContextWrapper(main) {
            @Override
            public Object getSystemService(String name) {
                return DOWNLOAD_SERVICE.equals(name) ? downloads : super.getSystemService(name);
            }
        };
        // Calls the receiver directly with the broadcast the system would send for id 41.
        PdfUtils.downloadReceiver.onReceive(system, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 41L));
        File copied = new File(CalcApplication.filesDirPath + "/docs/Quick_Start_Guide_EN_2.pdf");
        // After completion the bytes are copied into docs, the downloaded file is deleted, the
        // pending list is emptied and the receiver is unregistered; then the copied guide is
        // opened.
        assertEquals("%PDF-1.4 new", new String(Files.readAllBytes(copied.toPath()), StandardCharsets.US_ASCII));
        assertFalse(downloaded.exists());
        assertTrue(app.pendingItems.isEmpty());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
        AppDriver.idle(400);
        assertOpened("Quick_Start_Guide_EN_2.pdf");

        // now on the device, the newest guide opens at once
        help(0);
        assertOpened("Quick_Start_Guide_EN_2.pdf");
    }

    @Test
    public void aGuideAlreadyRequestedShowsTheInProgressDialogUnlessItFailed() {
        serverHasNewerGuides();
        // A failed earlier download does not count as in progress, so the offer dialog still
        // appears.
        downloads.rows.add(new Object[] { "file:///storage/Download/User_Guide_EN_2.pdf", DownloadManager.STATUS_FAILED });
        help(1);
        assertEquals(CalcApplication.helpNotAvailableTitles[0], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // With a running row present as well, the in-progress dialog shows instead, and no second
        // request is enqueued.
        downloads.rows.add(new Object[] { "file:///storage/Download/User_Guide_EN_2.pdf", DownloadManager.STATUS_RUNNING });
        help(1);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(CalcApplication.downloadProgressTitles[0], shadowOf(info).getTitle().toString());
        assertEquals(CalcApplication.downloadProgressMessages[0], shadowOf(info).getMessage().toString());
        assertTrue(downloads.requests.isEmpty());
    }

    @Test
    public void withoutStoragePermissionTheOfferAsksForItAndYesWarnsInsteadOfDownloading() {
        serverHasNewerGuides();
        // Undoes the grant from setup.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        help(1);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(CalcApplication.helpNotAvailableTitles[0], shadowOf(offer).getTitle().toString());
        // The offer dialog appears and the permission request is made together with it, before the
        // user answers.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Accepting without the permission shows a separate warning dialog titled with the
        // no-network text, and nothing is enqueued.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle(10);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(offer, warning);
        assertEquals(CalcApplication.noNetworkTitles[0], shadowOf(warning).getTitle().toString());
        assertTrue(downloads.requests.isEmpty());
    }

    @Test
    public void findLatestDocPathPicksTheNewestFile() throws Exception {
        SettingsItemClickListener listener = new SettingsItemClickListener(main, null);
        File docs = new File(CalcApplication.filesDirPath + "/docs/");
        new File(docs, "User_Guide_EN_3.pdf").createNewFile();
        new File(docs, "User_Guide_EN_2.pdf").createNewFile();
        // A higher version in another language is ignored: only names with the given prefix
        // compete.
        new File(docs, "User_Guide_JPN_9.pdf").createNewFile();
        assertEquals("User_Guide_EN_3.pdf", listener.findLatestDocPath("User_Guide_EN", false));
        // the update server's name wins only when its digits rank higher
        serverHasNewerGuides();
        // The server's English user guide is version 2, so local version 3 still wins; for the
        // quick start guide (the true flag in these calls) the server's 2 beats the bundled 1.
        assertEquals("User_Guide_EN_3.pdf", listener.findLatestDocPath("User_Guide_EN", false));
        assertEquals("Quick_Start_Guide_EN_2.pdf", listener.findLatestDocPath("Quick_Start_Guide_EN", true));
        // the German user guide: the parser is read again for that language
        assertEquals("User_Guide_DEU_3.pdf", listener.findLatestDocPath("User_Guide_DEU", false));
    }

    @Test
    public void updateCheckFetchesAndParsesTheGuidesAndEndsNotConnectedOffline() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/update.xml", exchange -> {
            byte[] body = XML.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            HttpHandler http = new HttpHandler();
            // streamToString drops the line breaks, so the body compares equal to the XML with
            // newlines removed.
            assertEquals(XML.replace("\n", ""), http.streamToString(http.fetchStream(base + "/update.xml")));
            // A path with no handler gets a 404 from the server, and fetchStream returns null for
            // it.
            assertNull(http.fetchStream(base + "/missing.xml"));
        } finally {
            server.stop(0);
        }

        // the app's own check: the update host cannot be reached here
        UpdateTask task = app.startupTask;
        // Waits for the background result; with the update host unreachable it is "NotConnected".
        assertEquals("NotConnected", task.get(10, TimeUnit.SECONDS));
        // Runs the posted completion step, which leaves the parser invalid and its file name
        // getters returning empty strings.
        ShadowLooper.idleMainLooper();
        assertFalse(task.updateParser.valid);
        assertEquals("", task.updateParser.getUgFileName());

        // Language 2 is German, so the parser built in onPostExecute reads the DEU entries: user
        // guide version 3.
        CalcApplication.saveSelectedLanguage(2);
        task.onPostExecute(XML.replace("\n", ""));
        assertTrue(task.updateParser.valid);
        assertEquals("3", task.updateParser.ugLatestVersion);
        assertEquals("downloads.example/guides/User_Guide_DEU_3.pdf", task.updateParser.getUgUrl());
    }

    @Test
    public void updateParserReadsRootsNamesAndNewestVersionsAndNeedsEveryPart() {
        UpdateParser parser = new UpdateParser("EN");
        parser.xmlInput = XML;
        parser.parseXml();
        assertTrue(parser.valid);
        // The roots and names are kept with their placeholders; they are filled only when a URL or
        // file name is requested.
        assertEquals("downloads.example/%1", parser.siteRoot);
        assertEquals("User_Guide_%1_%2.pdf", parser.ugName);
        assertEquals("2", parser.ugLatestVersion);
        assertEquals("2", parser.qsgLatestVersion);
        assertEquals("downloads.example/start/Quick_Start_Guide_EN_2.pdf", parser.getQsgUrl());
        assertEquals("User_Guide_EN_2.pdf", parser.getUgFileName());

        UpdateParser noSite = new UpdateParser("EN");
        // With no site of type main the parse is invalid and the getters return empty strings.
        noSite.xmlInput = XML.replace("type=\"main\"", "type=\"mirror\"");
        noSite.parseXml();
        assertFalse(noSite.valid);
        assertEquals("", noSite.getQsgUrl());
        assertEquals("", noSite.getUgFileName());
        // A language absent from the XML also makes the parse invalid.
        UpdateParser noLanguage = new UpdateParser("JPN");
        noLanguage.xmlInput = XML;
        noLanguage.parseXml();
        assertFalse(noLanguage.valid);
    }

    @Test
    public void fileProviderServesDocsFiles() throws Exception {
        ContentResolver resolver = main.getContentResolver();
        Uri uri = Uri.parse(FileProvider.contentUriPrefix + "User_Guide_EN_1.pdf");
        File file = new File(CalcApplication.filesDirPath + "/docs/User_Guide_EN_1.pdf");
        // A query returns one row with the display name and the size of the file in docs.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("User_Guide_EN_1.pdf", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertEquals(PDF, resolver.getType(uri));
        try (InputStream in = resolver.openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
        // The provider serves files read-only: delete throws, and opening a missing file throws.
        assertThrows(RuntimeException.class, () -> resolver.delete(uri, null, null));
        assertThrows(Exception.class, () -> resolver.openInputStream(Uri.parse(FileProvider.contentUriPrefix + "missing.pdf")));
    }
}
