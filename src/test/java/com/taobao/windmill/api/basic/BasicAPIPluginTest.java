/*
 * Calls the basic bridges by name through MiniAppHost. Most tests use a web mini app created
 * before each test without an activity; tests for dialogs, pickers, permissions and the calendar
 * use an app tied to a Robolectric activity or launched in a WMLActivity container. Asynchronous
 * answers are read either with callAndWait or by taking lastCallbackId right after the call and
 * fetching the result once the main looper has run. DeviceCalendar is registered under the
 * calendar authority so that the calendar bridge's queries, inserts and deletes land in its list.
 * Local HttpServer instances on free ports answer the network and upload calls.
 */
package com.taobao.windmill.api.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.rt.runtime.AppInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The basic bridges as BasicAPIPlugin registers them, called by name from a web mini app.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicAPIPluginTest {
    private AppInstance app;

    /** The device's calendar (its provider is the system's, not in Robolectric): one calendar, events kept in memory. */
    public static class DeviceCalendar extends android.content.ContentProvider {
        /**
         * Events in insertion order, owned by the provider instance, so each newly built provider
         * starts empty.
         */
        private final java.util.List<android.content.ContentValues> events = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Selects the events whose title, dtstart and dtend equal args[0], args[1] and args[2] as
         * strings; the selection text is never read. args needs at least three entries and each
         * stored event needs all three fields, or the comparison throws. Identical events all
         * match.
         */
        private java.util.List<android.content.ContentValues> matching(String[] args) {
            java.util.List<android.content.ContentValues> found = new java.util.ArrayList<>();
            for (android.content.ContentValues e : events) {
                if (e.getAsString("title").equals(args[0]) && e.getAsString("dtstart").equals(args[1])
                        && e.getAsString("dtend").equals(args[2])) {
                    found.add(e);
                }
            }
            return found;
        }

        /**
         * A path under /calendars yields exactly one calendar, with _id 1. Any other path returns
         * the _id of each matching event, so zero rows means no such event. The projection and
         * sort order are ignored.
         */
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{"_id"});
            if (uri.getPath().startsWith("/calendars")) {
                cursor.addRow(new Object[]{1L});
            } else {
                for (android.content.ContentValues e : matching(args)) {
                    cursor.addRow(new Object[]{e.getAsLong("_id")});
                }
            }
            return cursor;
        }

        /**
         * Only paths under /events are stored, and each stored event gets _id equal to the new
         * list size. For example, the first insert gets _id 1 and the returned URI ends in /1.
         */
        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            if (uri.getPath().startsWith("/events")) {
                values.put("_id", (long) events.size() + 1);
                events.add(values);
            }
            return android.content.ContentUris.withAppendedId(uri, events.size());
        }

        /**
         * Removes every event matching args, whatever the URI, and returns how many were removed.
         * removeAll finds them because found holds the same instances.
         */
        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            java.util.List<android.content.ContentValues> found = matching(args);
            events.removeAll(found);
            return found.size();
        }

        /**
         * No update is applied, and returning 0 reports that no rows changed.
         */
        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }
    }

    @Before
    public void setUp() {
        // A new instance for each test, created without an activity. Bridges that need one answer
        // NOT_SUPPORTED, as calendarNeedsAnActivity shows.
        app = MiniAppHost.startWebApp();
    }

    /** A mini app that runs in a screen (the bridges that show a dialog or ask a permission need one). */
    private static AppInstance inScreen(android.app.Activity page) {
        // Creating the app on an activity gives the bridges a page on which to show dialogs and
        // from which to start activities for a result. The two trailing arguments are left null.
        return com.taobao.windmill.rt.runtime.WMLRuntime.getInstance()
                .createNewApp(page, com.taobao.windmill.rt.runtime.WMLAppType.WEB, null, null);
    }

    private static android.app.Activity screen() {
        // setup() takes the activity through create, start and resume, so dialogs and popups can
        // be shown on it.
        return org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
    }

    @Test
    public void clipboardWritesAndReadsText() {
        assertEquals("SUCCESS", MiniAppHost.call(app, "clipboard", "writeText", "{\"text\":\"hello\"}").get("status"));
        Map<String, Object> read = MiniAppHost.call(app, "clipboard", "readText", "{}");
        assertEquals("SUCCESS", read.get("status"));
        // toString() accepts the text whether the bridge answers with a String or with another
        // CharSequence.
        assertEquals("hello", read.get("text").toString());
    }

    @Test
    public void clipboardWriteWithoutTextFails() {
        assertEquals("FAILED", MiniAppHost.call(app, "clipboard", "writeText", "{}").get("status"));
    }

    @Test
    public void storageKeepsValuesUntilRemoved() {
        MiniAppHost.call(app, "storage", "setStorage", "{\"key\":\"k\",\"data\":{\"n\":1,\"s\":\"x\"}}");
        Map<String, Object> got = MiniAppHost.call(app, "storage", "getStorage", "{\"key\":\"k\"}");
        assertEquals("SUCCESS", got.get("status"));
        // assertEquals(1, Object) compares with Integer 1, so n must come back as an Integer, not
        // as a Long or a String.
        assertEquals(1, ((Map<?, ?>) got.get("data")).get("n"));

        MiniAppHost.call(app, "storage", "removeStorage", "{\"key\":\"k\"}");
        // After removal the key reads back with null data. A set without a key fails with status
        // PARAM_ERR rather than FAILED.
        assertEquals(null, MiniAppHost.call(app, "storage", "getStorage", "{\"key\":\"k\"}").get("data"));
        assertEquals("PARAM_ERR", MiniAppHost.call(app, "storage", "setStorage", "{\"data\":1}").get("status"));
    }

    @Test
    public void networkRequestWithoutUrlFails() {
        Map<String, Object> result = MiniAppHost.call(app, "network", "request", "{\"method\":\"GET\"}");
        assertEquals("FAILED", result.get("status"));
        // A missing url is refused with ERR_INVALID_REQUEST in statusText rather than in status.
        assertEquals("ERR_INVALID_REQUEST", result.get("statusText"));
    }

    @Test
    public void networkRequestAnswersTheServersBody() throws Exception {
        // Port 0 lets the system pick a free port, and the URL below reads it back from
        // getAddress().
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("localhost", 0), 0);
        server.createContext("/goods", exchange -> {
            byte[] body = "{\"count\":3}".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/goods";
            // callAndWait blocks until the asynchronous answer arrives. With dataType json, the
            // body comes back parsed into a map rather than as text.
            Map<String, Object> result = MiniAppHost.callAndWait(app, "network", "request",
                    "{\"url\":\"" + url + "\",\"method\":\"GET\",\"dataType\":\"json\"}");
            assertEquals("SUCCESS", result.get("status"));
            // The count is read through Number because the JSON parser chooses the numeric type.
            assertEquals(3, ((Number) ((Map<?, ?>) result.get("data")).get("count")).intValue());
        } finally {
            // Stopped with no delay inside finally, so the port is freed even when an assertion
            // fails.
            server.stop(0);
        }
    }

    @Test
    public void networkFormRequestWhoseBodyIsNoObjectFails() {
        // With a form-encoded Content-Type the body has to be an object of fields, so the plain
        // string a=1 makes the call fail.
        Map<String, Object> result = MiniAppHost.call(app, "network", "request", "{\"url\":\"https://shop.example/form\",\"method\":\"POST\","
                + "\"headers\":{\"Content-Type\":\"application/x-www-form-urlencoded\"},\"body\":\"a=1\"}");
        assertEquals("FAILED", result.get("status"));
    }

    @Test
    public void networkUploadAnswersTheServersTextUnchanged() throws Exception {
        // The upload reads a local file, so the storage read permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        java.io.File photo = new java.io.File(com.taobao.windmill.rt.file.WMLFileManager.getInstance().getTemporaryDirectory(), "photo.txt");
        // The file lies in the app's temporary folder, which the request names with the tmp/
        // prefix.
        java.nio.file.Files.write(photo.toPath(), "hi".getBytes("UTF-8"));
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("localhost", 0), 0);
        server.createContext("/upload", exchange -> {
            // The whole request body is read before the reply, so the client's upload completes
            // first.
            exchange.getRequestBody().readAllBytes();
            byte[] body = "{\"name\":\"张三\"}".getBytes("UTF-8");
            // The length is in bytes, not characters: the reply has 13 characters but 17 UTF-8
            // bytes, because each of the two Chinese characters takes three.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/upload";
            Map<String, Object> result = MiniAppHost.callAndWait(app, "network", "uploadFile", "{\"url\":\"" + url
                    + "\",\"filePath\":\"tmp/photo.txt\",\"fileName\":\"photo.txt\",\"fileType\":\"text\",\"useArup\":false}");
            // The name has to come back unchanged, so the bridge must decode the reply as UTF-8
            // even though the server sends no charset.
            assertEquals("张三", ((Map<?, ?>) result.get("data")).get("name"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void fileSaveRefusesPathsOutsideTheAppFolder() {
        // doc/../../x climbs out of the app folder through .. segments, and /etc/hosts is an
        // absolute path. Both are refused with PARAM_ERR.
        assertEquals("PARAM_ERR", MiniAppHost.call(app, "file", "saveFile", "{\"filePath\":\"doc/../../x\"}").get("status"));
        assertEquals("PARAM_ERR", MiniAppHost.call(app, "file", "saveFile", "{\"filePath\":\"/etc/hosts\"}").get("status"));
    }

    @Test
    public void prefetchWithoutDataFails() {
        // Nothing was prefetched for this url, so there is no data to answer with.
        assertEquals("FAILED", MiniAppHost.call(app, "prefetch", "getData", "{\"url\":\"https://a.example/p\"}").get("status"));
    }

    @Test
    public void connectionReportsItsType() {
        Map<String, Object> result = MiniAppHost.call(app, "connection", "getType", "{}");
        assertEquals("SUCCESS", result.get("status"));
        // Only the presence of a type is checked, not any particular value.
        assertNotNull(result.get("type"));
    }

    @Test
    public void calendarNeedsAnActivity() {
        // The app from setUp has no activity, so the calendar bridge answers NOT_SUPPORTED at
        // once.
        assertEquals("NOT_SUPPORTED", MiniAppHost.call(app, "calendar", "addEvent",
                "{\"title\":\"t\",\"startDate\":\"2024-01-01 10:00\",\"endDate\":\"2024-01-01 11:00\"}").get("status"));
    }

    /** The user answers the permission request in the container, which hands the answer on to the mini app. */
    private static void grant(com.taobao.windmill.bundle.WMLActivity container, String... permissions) {
        // new int[n] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every listed
        // permission counts as granted. Idling the main looper then lets the answer reach the
        // waiting bridge call.
        container.onRequestPermissionsResult(25, permissions, new int[permissions.length]);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void calendarAddsChecksAndRemovesAnEvent() throws Exception {
        // Registering DeviceCalendar under the calendar authority makes the bridge's content
        // resolver calls reach its in-memory list. It has to happen before the mini app is
        // launched and calls the bridge.
        org.robolectric.Robolectric.buildContentProvider(DeviceCalendar.class).create("com.android.calendar");
        com.taobao.windmill.bundle.WMLActivity container = MiniAppHost.launch("{\"appId\":\"3000000003\"}",
                "{\"appType\":\"webview\",\"pages\":[{\"pageName\":\"pages/index\",\"pageUrl\":\"https://shop.example/index.html\"}]}");
        // The instance run by the container, whose bridges ask that container for permissions.
        AppInstance inPage = container.getRuntimeInstance();
        String event = "{\"title\":\"Sale\",\"startDate\":\"2024-06-18 10:00\",\"endDate\":\"2024-06-18 11:00\"}";

        // addEvent waits for the permission answer and returns nothing yet. Its callback id is
        // saved before any other call can replace it.
        assertEquals(null, MiniAppHost.call(inPage, "calendar", "addEvent", event));
        String added = MiniAppHost.lastCallbackId();
        grant(container, android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
        assertEquals("SUCCESS", MiniAppHost.result(inPage, added).get("status"));

        MiniAppHost.call(inPage, "calendar", "checkEvent", event);
        String checked = MiniAppHost.lastCallbackId();
        grant(container, android.Manifest.permission.READ_CALENDAR);
        // The event just added matches on title, start and end, so checkEvent answers Boolean
        // true.
        assertEquals(true, MiniAppHost.result(inPage, checked).get("data"));

        // The result of removeEvent is not read; the checkEvent that follows its grant shows
        // whether the event is gone.
        MiniAppHost.call(inPage, "calendar", "removeEvent", event);
        grant(container, android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
        MiniAppHost.call(inPage, "calendar", "checkEvent", event);
        checked = MiniAppHost.lastCallbackId();
        grant(container, android.Manifest.permission.READ_CALENDAR);
        // The delete removed the matching event, so the lookup finds no rows and answers false.
        assertEquals(false, MiniAppHost.result(inPage, checked).get("data"));
    }

    @Test
    public void calendarEventThatCannotBeAddedIsReportedAsFailed() throws Exception {
        org.robolectric.Robolectric.buildContentProvider(DeviceCalendar.class).create("com.android.calendar");
        com.taobao.windmill.bundle.WMLActivity container = MiniAppHost.launch("{\"appId\":\"3000000003\"}",
                "{\"appType\":\"webview\",\"pages\":[{\"pageName\":\"pages/index\",\"pageUrl\":\"https://shop.example/index.html\"}]}");
        AppInstance inPage = container.getRuntimeInstance();

        // The start date is not in the form the other tests use, so after the grant the add fails
        // instead of storing an event.
        MiniAppHost.call(inPage, "calendar", "addEvent", "{\"title\":\"Sale\",\"startDate\":\"tomorrow\",\"endDate\":\"2024-06-18 11:00\"}");
        String added = MiniAppHost.lastCallbackId();
        grant(container, android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
        assertEquals("FAILED", MiniAppHost.result(inPage, added).get("status"));
    }

    @Test
    public void fileSavesAFileOfTheAppIntoItsDocuments() throws Exception {
        AppInstance inContainer = MiniAppHost.launch("{\"appId\":\"3000000004\"}",
                "{\"appType\":\"webview\",\"pages\":[{\"pageName\":\"pages/index\",\"pageUrl\":\"https://shop.example/index.html\"}]}").getRuntimeInstance();
        // A file another bridge (a photo, a recording) left in the app's temporary folder.
        java.io.File photo = new java.io.File(com.taobao.windmill.rt.file.WMLFileManager.getInstance().getTemporaryDirectory(), "photo.txt");
        java.nio.file.Files.write(photo.toPath(), "hi".getBytes("UTF-8"));

        // Saving puts the temporary file under the app's documents folder and answers its new
        // path, doc/photo.txt.
        Map<String, Object> saved = MiniAppHost.call(inContainer, "file", "saveFile", "{\"filePath\":\"tmp/photo.txt\"}");
        assertEquals("SUCCESS", saved.get("status"));
        assertEquals("doc/photo.txt", saved.get("savedFilePath"));
        java.util.List<?> files = (java.util.List<?>) MiniAppHost.call(inContainer, "file", "getFileList", "{}").get("fileList");
        // The saved file is the first entry that getFileList lists.
        assertEquals("doc/photo.txt", ((Map<?, ?>) files.get(0)).get("filePath"));
    }

    @Test
    public void fileAlreadyInTheDocumentsIsNotSavedAgain() throws Exception {
        AppInstance inContainer = MiniAppHost.launch("{\"appId\":\"3000000004\"}",
                "{\"appType\":\"webview\",\"pages\":[{\"pageName\":\"pages/index\",\"pageUrl\":\"https://shop.example/index.html\"}]}").getRuntimeInstance();
        java.io.File photo = new java.io.File(com.taobao.windmill.rt.file.WMLFileManager.getInstance().getTemporaryDirectory(), "photo.txt");
        java.nio.file.Files.write(photo.toPath(), "hi".getBytes("UTF-8"));
        MiniAppHost.call(inContainer, "file", "saveFile", "{\"filePath\":\"tmp/photo.txt\"}");

        // A path already under doc/ is not saved a second time, and the call fails.
        assertEquals("FAILED", MiniAppHost.call(inContainer, "file", "saveFile", "{\"filePath\":\"doc/photo.txt\"}").get("status"));
    }

    @Test
    public void phoneOpensTheDialer() {
        MiniAppHost.call(app, "phone", "makePhoneCall", "{\"number\":\"10086\"}");
        Application application = RuntimeEnvironment.getApplication();
        // The intent is read from the application, because this app starts the dialer without an
        // activity of its own.
        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        // ACTION_DIAL opens the dialer with the number filled in but places no call.
        assertEquals("tel:10086", intent.getDataString());
    }

    @Test
    public void screenBrightnessFollowsTheSystemSetting() {
        android.provider.Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS, 51);
        Map<String, Object> result = MiniAppHost.call(app, "screen", "getScreenBrightness", "{}");
        // Android's brightness setting runs from 0 to 255 and the bridge answers on a 0 to 1
        // scale: 51 / 255 = 0.2.
        assertEquals(0.2f, (Float) result.get("value"), 0.001f);
    }

    @Test
    public void deviceVibrates() {
        // Only the reported status is checked; the vibration itself is not observed.
        assertEquals("SUCCESS", MiniAppHost.call(app, "device", "vibrate", "{\"duration\":100}").get("status"));
    }

    @Test
    public void contactPickerOpensThePhoneContacts() {
        // The permission is granted in advance, so the bridge goes straight to the contact picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        android.app.Activity page = screen();
        MiniAppHost.call(inScreen(page), "contact", "choosePhoneContact", "{}");
        // The pick is started for a result from the page activity the app is tied to, so the
        // chosen contact can come back to that activity.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.getData());
    }

    @Test
    public void contactPickerWithoutPermissionFails() {
        // Without READ_CONTACTS the call fails at once, with NO_PERMISSION in msg rather than in
        // status.
        Map<String, Object> result = MiniAppHost.call(app, "contact", "choosePhoneContact", "{}");
        assertEquals("FAILED", result.get("status"));
        assertEquals("NO_PERMISSION", result.get("msg"));
    }

    @Test
    public void tradePayOfASignedInUserGoesToTheAppsPayment() {
        // "alipay" is the host's QnAlipayBridge (BundleContainer); the app's pay stand-in answers unpaid.
        com.taobao.login4android.Login.loginWithAccount("tester");
        // The user is signed in first, and the payment is called from an app tied to a screen.
        AppInstance inPage = inScreen(screen());
        Map<String, Object> result = MiniAppHost.call(inPage, "alipay", "tradePay", "{\"orderStr\":\"order=1\"}");
        assertEquals("SUCCESS", result.get("status"));
        // The result code comes back as a String, not a number.
        assertEquals("6001", result.get("resultCode"));
    }

    @Test
    public void modalToastShowsTheMessage() {
        // "modal" is the host's TSHModalBridge (BundleContainer), which shows it through the app's toast.
        assertEquals("SUCCESS", MiniAppHost.call(app, "modal", "toast", "{\"message\":\"saved\",\"duration\":2}").get("status"));
        // ShadowToast records the text of the latest toast, which has to be the message passed in.
        assertEquals("saved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modalToastWithoutADurationShowsTheMessage() {
        // Leaving out duration still has to show the toast.
        assertEquals("SUCCESS", MiniAppHost.call(app, "modal", "toast", "{\"message\":\"saved\"}").get("status"));
        assertEquals("saved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compassAndKeyboardNeedWhatTheyDrive() {
        // No accelerometer/magnetic sensor on this device, and the app runs without an activity.
        assertEquals("NOT_SUPPORTED", MiniAppHost.call(app, "compass", "startCompass", "{}").get("status"));
        assertEquals("NOT_SUPPORTED", MiniAppHost.call(app, "keyboard", "hideKeyboard", "{}").get("status"));
    }

    @Test
    public void compassListensToTheSensorsUntilStopped() {
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.SENSOR_SERVICE);
        // Robolectric's SensorManager has no sensors until they are added, and the compass needs
        // both of these types.
        shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_MAGNETIC_FIELD));
        assertEquals("SUCCESS", MiniAppHost.call(app, "compass", "startCompass", "{}").get("status"));
        assertEquals(false, shadowOf(sensors).getListeners().isEmpty());
        assertEquals("SUCCESS", MiniAppHost.call(app, "compass", "stopCompass", "{}").get("status"));
        // Stopping has to unregister every listener that starting registered, leaving none.
        assertEquals(true, shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void compassSendsNoHeadingUntilBothSensorsHaveReported() {
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_MAGNETIC_FIELD));
        // onCompassChange keeps its callback open, and the saved id is used to read what it
        // delivers.
        MiniAppHost.call(app, "compass", "onCompassChange", "{}");
        String changed = MiniAppHost.lastCallbackId();

        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER), new float[]{0f, 0f, 9.81f}).build());
        // An accelerometer reading alone produces no answer.
        assertEquals(null, MiniAppHost.result(app, changed));

        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(android.hardware.Sensor.TYPE_MAGNETIC_FIELD), new float[]{0f, 30f, -40f}).build());
        // Once the magnetic sensor has also reported, a direction is answered; its value is not
        // checked.
        assertNotNull(MiniAppHost.result(app, changed).get("direction"));
    }

    @Test
    public void keyboardHidesInAScreen() {
        // Tied to an activity, the same call that answers NOT_SUPPORTED in
        // compassAndKeyboardNeedWhatTheyDrive succeeds.
        assertEquals("SUCCESS", MiniAppHost.call(inScreen(screen()), "keyboard", "hideKeyboard", "{}").get("status"));
    }

    @Test
    public void loadingGoesAwayWhenTheAppEnds() {
        AppInstance inPage = inScreen(screen());
        assertEquals("SUCCESS", MiniAppHost.call(inPage, "modal", "showLoading", "{}").get("status"));
        // The latest popup window is the loading indicator just shown. It is held here so that its
        // state can be read after the app ends.
        android.widget.PopupWindow loading = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        inPage.terminate();
        // The dismissal is only seen after the main looper has run, so the looper is idled before
        // the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(false, loading.isShowing());
    }

    @Test
    public void pickerAnswersTheChosenDate() {
        AppInstance inPage = inScreen(screen());
        MiniAppHost.call(inPage, "picker", "pickDate", "{\"value\":\"2024-06-18\"}");
        String picked = MiniAppHost.lastCallbackId();
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog opens on the date passed in, which is day 18 here.
        assertEquals(18, dialog.getDatePicker().getDayOfMonth());
        // DatePicker months count from 0, so month 6 is July, and the answer's month part reads
        // 07.
        dialog.updateDate(2024, 6, 1);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm click's answer is only delivered once the main looper has run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2024-07-01", MiniAppHost.result(inPage, picked).get("data"));
    }

    @Test
    public void actionSheetAnswersThePickedItem() {
        android.app.Activity page = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AppInstance inPage = com.taobao.windmill.rt.runtime.WMLRuntime.getInstance()
                .createNewApp(page, com.taobao.windmill.rt.runtime.WMLAppType.WEB, null, null);
        assertEquals(null, MiniAppHost.call(inPage, "actionSheet", "showActionSheet", "{\"items\":[\"camera\",\"album\"]}"));
        String callbackId = MiniAppHost.lastCallbackId();
        // The list inside the action sheet dialog is found by the basic module's own view id.
        android.widget.ListView list = org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(com.taobao.windmill.api.basic.R.id.action_sheet_content);
        // Positions start at 0, so clicking position 1 picks the second item, album, and the
        // answer's index is 1.
        shadowOf(list).performItemClick(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ((Number) MiniAppHost.result(inPage, callbackId).get("index")).intValue());
    }

    @Test
    public void locationAnswersTheLastFix() throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        // Location, storage and phone-state permissions are all granted up front, so the call asks
        // for none.
        shadowOf(application).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE);
        android.location.LocationManager manager = (android.location.LocationManager) application.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        // The fix carries the current time as its timestamp rather than zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // With GPS enabled, the simulated fix is handed to the location manager for the bridge to
        // read.
        shadowOf(manager).simulateLocation(fix);

        Map<String, Object> result = MiniAppHost.callAndWait(app, "location", "getLocation", "{}");
        assertEquals("SUCCESS", result.get("status"));
        @SuppressWarnings("unchecked")
        Map<String, Object> coords = (Map<String, Object>) result.get("coords");
        // The coordinates are nested in coords and read through Number, with a tolerance of 1e-6.
        assertEquals(30.27, ((Number) coords.get("latitude")).doubleValue(), 1e-6);
    }
}
