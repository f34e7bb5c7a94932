/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk;

import com.hikvision.vmsnetsdk.netLayer.mag.MAGServer;
import com.hikvision.vmsnetsdk.netLayer.msp.deviceGps.GISTrackPoint;
import com.hikvision.vmsnetsdk.netLayer.msp.deviceGps.GpsTrackListInfo;
import com.hikvision.vmsnetsdk.netLayer.msp.deviceInfo.DeviceInfo;
import com.hikvision.vmsnetsdk.netLayer.msp.gisPoint.GISPointInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The platform as the app reaches it. It opens no connection: every answer is computed from
 * platform-data.json (a class-path resource beside this class) and the call's arguments. The
 * platform answering is the data's entry for the host of the login address (the first entry for
 * any other host). Changes (favourites, read and deleted messages, passwords, camera positions,
 * pushed device ids) stay in memory until {@link #reset()}.
 * <p>
 * Error codes (getLastErrorCode; texts in the data file): 122 no answer (no server address),
 * 160 no data or unknown id, 161 parameter error, 162 invalid session, 163 unknown user,
 * 164 wrong password, 167 unknown line, 173 account frozen, 174 account logged in on another
 * device, 200 refused with the server's own text (getLastErrorDesc).
 * Positions: degrees in the data; handed out in the platform's unit (degrees on a new platform,
 * 1/360000 degree on an old one), except GISCameraInfo, always in 1/360000 degree.
 */
public class VMSNetSDK {
    private static VMSNetSDK instance;

    private JSONObject data;
    private volatile JSONObject currentPlatform;
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final List<String> ptzCommands = new ArrayList<String>();
    private int counter;
    private volatile int lastErrorCode;
    private volatile String lastErrorDesc = "";
    private boolean logOpen;

    /** Makes the objects a list is filled with. */
    private interface Kind<T> {
        T make();
    }

    private static class Session {
        JSONObject user;
        JSONObject platform;
        String mac;
        String deviceId;
    }

    /** Newest first; equal times by id. */
    private static final Comparator<JSONObject> NEWEST_FIRST = new Comparator<JSONObject>() {
        public int compare(JSONObject a, JSONObject b) {
            int byTime = Long.compare(b.optLong("createTime"), a.optLong("createTime"));
            return byTime != 0 ? byTime : b.optString("id").compareTo(a.optString("id"));
        }
    };

    private VMSNetSDK() {
        load();
    }

    public static synchronized VMSNetSDK getInstance() {
        if (instance == null) {
            instance = new VMSNetSDK();
        }
        return instance;
    }

    /** For tests: back to the data file's state, with no session and no PTZ command sent. */
    public static synchronized void reset() {
        getInstance().load();
    }

    private synchronized void load() {
        InputStream in = VMSNetSDK.class.getResourceAsStream("platform-data.json");
        if (in == null) {
            throw new IllegalStateException("platform-data.json is not on the class path");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            in.close();
            data = new JSONObject(out.toString("UTF-8"));
            for (JSONObject bulletin : each("bulletins")) {
                bulletin.put("createTime", time(bulletin.optString("time")));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("platform-data.json: " + e, e);
        }
        currentPlatform = data.optJSONArray("platforms").optJSONObject(0);
        sessions.clear();
        ptzCommands.clear();
        lastErrorCode = 0;
        lastErrorDesc = "";
    }

    public void openLog(boolean open) {
        logOpen = open;
    }

    public int getLastErrorCode() {
        return lastErrorCode;
    }

    public String getLastErrorDesc() {
        return lastErrorDesc;
    }

    /** The platform of the last login (before any login: the data's first platform). */
    public boolean isPlatformNew() {
        return currentPlatform.optBoolean("newPlatform");
    }

    /** For tests: the PTZ commands sent so far, e.g. "start 10001 cmd=1 speed=3 timeout=600", "stop 10001". */
    public synchronized List<String> getSentPTZCommands() {
        return new ArrayList<String>(ptzCommands);
    }

    /** For tests: the push device id the session sent (sendDeviceId/registerMag), or null. */
    public synchronized String getPushDeviceId(String sessionId) {
        Session session = sessions.get(sessionId);
        return session == null ? null : session.deviceId;
    }

    String serverVersion() {
        return data.optString("serverVersion");
    }

    // ---------------------------------------------------------------- login

    public synchronized boolean getLineList(String address, List<LineInfo> lineList) {
        if (lineList == null) {
            return fail(161);
        }
        if (address == null || address.trim().length() == 0) {
            return fail(122);
        }
        lineList.clear();
        for (JSONObject line : each("lines")) {
            LineInfo info = new LineInfo();
            info.lineID = line.optInt("id");
            info.lineName = line.optString("name");
            lineList.add(info);
        }
        return true;
    }

    public synchronized boolean login(String address, String userName, String password, int lineId, String mac,
            ServInfo servInfo) {
        return doLogin(address, userName, password, Integer.valueOf(lineId), mac, servInfo);
    }

    public synchronized boolean login(String address, String userName, String password, String mac, ServInfo servInfo) {
        return doLogin(address, userName, password, null, mac, servInfo);
    }

    private boolean doLogin(String address, String userName, String password, Integer lineId, String mac,
            ServInfo servInfo) {
        if (servInfo == null || userName == null || password == null) {
            return fail(161);
        }
        if (address == null || address.trim().length() == 0) {
            return fail(122);
        }
        servInfo.loginRequestOk = true;
        JSONObject user = find("users", "name", userName);
        if (user == null) {
            return fail(163);
        }
        if (!password.equals(user.optString("password"))) {
            return fail(164);
        }
        if (user.optBoolean("frozen")) {
            return fail(173);
        }
        if (user.has("refusal")) {
            return fail(200, user.optString("refusal"));
        }
        // The old platform takes line -1 (no line chosen) as a login without a line.
        if (lineId != null && find("lines", "id", lineId) == null
                && (lineId != -1 || platformFor(address).optBoolean("newPlatform"))) {
            return fail(167);
        }
        if (user.optBoolean("singleLogin")) {
            for (Session other : sessions.values()) {
                if (other.user == user && !String.valueOf(mac).equals(other.mac)) {
                    return fail(174);
                }
            }
        }
        Session session = new Session();
        session.user = user;
        session.platform = platformFor(address);
        session.mac = String.valueOf(mac);
        String sessionId = "session-" + (++counter);
        sessions.put(sessionId, session);
        currentPlatform = session.platform;

        JSONObject mag = data.optJSONObject("mag");
        servInfo.sessionId = sessionId;
        servInfo.userId = user.optString("id");
        servInfo.userCapability = ints(user.optJSONArray("capabilities"));
        servInfo.userAuthority = user.optInt("authority");
        servInfo.webAppDefaultSel = user.optBoolean("webAppDefaultSel");
        servInfo.newPlatform = session.platform.optBoolean("newPlatform");
        servInfo.internet = session.platform.optBoolean("internet");
        servInfo.tokenVerify = session.platform.optBoolean("tokenVerify");
        servInfo.appNetId = session.platform.optInt("appNetId");
        servInfo.titleVisable = data.optBoolean("webAppTitleVisible");
        servInfo.webAppList = new ArrayList<WebAppInfo>();
        for (JSONObject app : each("webApps")) {
            WebAppInfo info = new WebAppInfo();
            info.appName = app.optString("name");
            info.appLinkUrl = app.optString("url");
            servInfo.webAppList.add(info);
        }
        servInfo.pushServerInfo = server(data.optJSONObject("push"));
        servInfo.vtduInfo = server(data.optJSONObject("vtdu"));
        servInfo.magServer = new MAGServer(mag.optString("streamAddr"), mag.optInt("streamPort"),
                mag.optString("fileAddr"), mag.optInt("filePort"), mag.optString("notifyAddr"),
                mag.optInt("notifyPort"), mag.optString("talkAddr"), mag.optInt("talkPort"));
        return true;
    }

    public synchronized boolean logout(String address, String sessionId, String deviceId) {
        if (session(sessionId) == null) {
            return false;
        }
        sessions.remove(sessionId);
        return true;
    }

    public synchronized boolean updatePassword(String address, String sessionId, String oldPassword,
            String newPassword) {
        Session session = session(sessionId);
        if (session == null) {
            return false;
        }
        if (oldPassword == null || newPassword == null || newPassword.length() == 0) {
            return fail(161);
        }
        if (!oldPassword.equals(session.user.optString("password"))) {
            return fail(164);
        }
        put(session.user, "password", newPassword);
        return true;
    }

    public synchronized boolean getGISInitInfo(String address, String sessionId, SDKGISInitInfo gisInitInfo) {
        Session session = session(sessionId);
        if (session == null) {
            return false;
        }
        if (gisInitInfo == null) {
            return fail(161);
        }
        JSONObject gis = session.platform.optJSONObject("gis");
        JSONObject range = gis.optJSONObject("initRange");
        gisInitInfo.mapType = gis.optInt("mapType");
        gisInitInfo.govMap = new GovMapInfo();
        gisInitInfo.govMap.mapUrl = gis.optString("mapUrl");
        gisInitInfo.govMap.initRange = new InitRange();
        gisInitInfo.govMap.initRange.xMin = range.optDouble("xMin");
        gisInitInfo.govMap.initRange.yMin = range.optDouble("yMin");
        gisInitInfo.govMap.initRange.xMax = range.optDouble("xMax");
        gisInitInfo.govMap.initRange.yMax = range.optDouble("yMax");
        gisInitInfo.sdkGIS = new GISInfo();
        gisInitInfo.sdkGIS.mapType = gisInitInfo.mapType;
        gisInitInfo.sdkGIS.initLat = (range.optDouble("yMin") + range.optDouble("yMax")) / 2 * 360000;
        gisInitInfo.sdkGIS.initLng = (range.optDouble("xMin") + range.optDouble("xMax")) / 2 * 360000;
        return true;
    }

    // ---------------------------------------------------------------- push

    public synchronized boolean sendDeviceId(String address, String sessionId, String deviceId, String appType) {
        Session session = session(sessionId);
        if (session == null) {
            return false;
        }
        if (deviceId == null || deviceId.length() == 0) {
            return fail(161);
        }
        session.deviceId = deviceId;
        return true;
    }

    public synchronized boolean registerMag(boolean internet, String sessionId, String deviceId, String userName,
            String appType) {
        Session session = session(sessionId);
        if (session == null) {
            return false;
        }
        if (deviceId != null) {
            session.deviceId = deviceId;
        }
        return true;
    }

    public synchronized void reLogoutMag(String sessionId) {
        Session session = session(sessionId);
        if (session != null) {
            session.deviceId = null;
        }
    }

    // ---------------------------------------------------------------- camera tree

    public synchronized boolean getControlUnitList(String address, String sessionId, int parentId, int pageSize,
            int pageNo, List<ControlUnitInfo> list) {
        if (session(sessionId) == null) {
            return false;
        }
        if (parentId != 0 && find("controlUnits", "id", parentId) == null) {
            return fail(160);
        }
        List<ControlUnitInfo> found = new ArrayList<ControlUnitInfo>();
        for (JSONObject unit : each("controlUnits")) {
            if (unit.optInt("parent") == parentId) {
                ControlUnitInfo info = new ControlUnitInfo();
                info.controlUnitId = unit.optInt("id");
                info.name = unit.optString("name");
                found.add(info);
            }
        }
        return page(found, pageSize, pageNo, list);
    }

    public synchronized boolean getRegionListFromCtrlUnit(String address, String sessionId, int controlUnitId,
            int pageSize, int pageNo, List<RegionInfo> list) {
        return item(sessionId, "controlUnits", controlUnitId) != null
                && page(regions(controlUnitId, 0), pageSize, pageNo, list);
    }

    public synchronized boolean getRegionListFromRegion(String address, String sessionId, int regionId,
            int pageSize, int pageNo, List<RegionInfo> list) {
        return item(sessionId, "regions", regionId) != null
                && page(regions(-1, regionId), pageSize, pageNo, list);
    }

    public synchronized boolean getCameraListFromCtrlUnit(String address, String sessionId, int controlUnitId,
            int pageSize, int pageNo, List<CameraInfo> list) {
        return item(sessionId, "controlUnits", controlUnitId) != null
                && page(cameras("controlUnit", controlUnitId), pageSize, pageNo, list);
    }

    public synchronized boolean getCameraListFromRegion(String address, String sessionId, int regionId,
            int pageSize, int pageNo, List<CameraInfo> list) {
        return item(sessionId, "regions", regionId) != null
                && page(cameras("region", regionId), pageSize, pageNo, list);
    }

    public synchronized boolean getCollectedCameraList(String address, String sessionId, int pageSize, int pageNo,
            List<CameraInfo> list) {
        if (session(sessionId) == null) {
            return false;
        }
        return page(cameras("collected", 1), pageSize, pageNo, list);
    }

    public synchronized boolean collectCamera(String address, String sessionId, String cameraId, int groupId) {
        JSONObject camera = camera(sessionId, cameraId);
        if (camera == null) {
            return false;
        }
        put(camera, "collected", 1);
        put(camera, "group", groupId);
        return true;
    }

    public synchronized boolean discollectCamera(String address, String sessionId, String cameraId, int groupId) {
        JSONObject camera = camera(sessionId, cameraId);
        if (camera == null) {
            return false;
        }
        put(camera, "collected", 0);
        return true;
    }

    public synchronized boolean getCameraInfoEx(String address, String sessionId, String cameraId,
            CameraInfoEx cameraInfoEx) {
        JSONObject camera = camera(sessionId, cameraId);
        if (camera == null) {
            return false;
        }
        if (cameraInfoEx == null) {
            return fail(161);
        }
        fill(camera, cameraInfoEx);
        JSONObject device = find("devices", "id", camera.optString("device"));
        cameraInfoEx.deviceNetId = device == null ? 0 : device.optInt("netId");
        if (camera.has("lat")) {
            JSONObject platform = sessions.get(sessionId).platform;
            cameraInfoEx.latitude = coordinate(camera.optDouble("lat"), platform);
            cameraInfoEx.longitude = coordinate(camera.optDouble("lon"), platform);
        }
        return true;
    }

    public synchronized boolean getDeviceInfo(String address, String sessionId, String deviceId,
            DeviceInfo deviceInfo) {
        if (session(sessionId) == null) {
            return false;
        }
        JSONObject device = find("devices", "id", deviceId);
        if (deviceInfo == null) {
            return fail(161);
        }
        if (device == null) {
            return fail(160);
        }
        deviceInfo.set(device.optString("name"), device.optString("supplier"), device.optString("deviceType"),
                device.optString("indexCode"));
        deviceInfo.setLoginName(device.optString("loginName"));
        deviceInfo.setLoginPsw(device.optString("loginPsw"));
        return true;
    }

    // ---------------------------------------------------------------- live, PTZ, playback

    public synchronized String getPlayToken(String sessionId) {
        return session(sessionId) == null ? null : "token-" + sessionId + "-" + (++counter);
    }

    public synchronized boolean getRealPlayURL(String address, String sessionId, String cameraId, int streamType,
            RealPlayURL realPlayURL) {
        if (camera(sessionId, cameraId) == null) {
            return false;
        }
        if (realPlayURL == null) {
            return fail(161);
        }
        JSONObject vtdu = data.optJSONObject("vtdu");
        JSONObject mag = data.optJSONObject("mag");
        String path = "/live/" + cameraId + "?streamType=" + streamType;
        realPlayURL.setUrl1("rtsp://" + vtdu.optString("addr") + ":" + vtdu.optInt("port") + path);
        realPlayURL.setUrl2("rtsp://" + mag.optString("streamAddr") + ":" + mag.optInt("streamPort") + path
                + "&transcode=1");
        return true;
    }

    public synchronized boolean sendStartPTZCmd(String ptzAddress, int ptzPort, String sessionId, String cameraId,
            int command, int speed, int timeout) {
        return ptz(sessionId, cameraId, "start " + cameraId + " cmd=" + command + " speed=" + speed
                + " timeout=" + timeout);
    }

    public synchronized boolean sendStartPTZCmd(String ptzAddress, int ptzPort, String sessionId, String userId,
            String cameraId, int command, int param1, int param2, int param3, int param4) {
        return ptz(sessionId, cameraId, "start " + cameraId + " cmd=" + command + " params=" + param1 + ","
                + param2 + "," + param3 + "," + param4);
    }

    public synchronized boolean sendStopPTZCmd(String ptzAddress, int ptzPort, String sessionId, String cameraId) {
        return ptz(sessionId, cameraId, "stop " + cameraId);
    }

    /** On a new platform the session is the stream's RTSP session, which the platform side does not keep. */
    private boolean ptz(String sessionId, String cameraId, String command) {
        if (sessionId == null || sessionId.length() == 0
                || (!currentPlatform.optBoolean("newPlatform") && !sessions.containsKey(sessionId))) {
            return fail(162);
        }
        if (find("cameras", "id", cameraId) == null) {
            return fail(160);
        }
        ptzCommands.add(command);
        return true;
    }

    /** Recordings of the camera on the medium, of the record types listed ("1,2,4,16"), cut to the span. */
    public synchronized boolean queryCameraRecord(String address, String sessionId, String cameraId,
            String recordTypes, String medium, ABS_TIME startTime, ABS_TIME endTime, RecordInfo recordInfo) {
        if (camera(sessionId, cameraId) == null) {
            return false;
        }
        List<Integer> types;
        int mediumNo;
        try {
            types = ints(recordTypes);
            mediumNo = Integer.parseInt(medium.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return fail(161);
        }
        if (recordInfo == null || startTime == null || endTime == null) {
            return fail(161);
        }
        long from = startTime.toCalendar().getTimeInMillis();
        long to = endTime.toCalendar().getTimeInMillis();
        List<RecordSegment> found = new ArrayList<RecordSegment>();
        Calendar day = startTime.toCalendar();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (; day.getTimeInMillis() <= to; day.add(Calendar.DAY_OF_MONTH, 1)) {
            String date = dayFormat.format(day.getTime());
            for (JSONObject recording : each("recordings")) {
                String days = recording.optJSONArray("days").toString();
                if (!cameraId.equals(recording.optString("camera")) || recording.optInt("medium") != mediumNo
                        || !(days.contains("\"daily\"") || days.contains("\"" + date + "\""))) {
                    continue;
                }
                for (JSONObject segment : each(recording.optJSONArray("segments"))) {
                    long begin = Math.max(from, time(date + " " + segment.optString("begin")));
                    long end = Math.min(to, time(date + " " + segment.optString("end")));
                    if (begin < end && types.contains(segment.optInt("type"))) {
                        RecordSegment recordSegment = new RecordSegment();
                        recordSegment.startTime = absTime(begin);
                        recordSegment.endTime = absTime(end);
                        recordSegment.recordType = segment.optInt("type");
                        recordSegment.playUrl = playbackUrl(cameraId, mediumNo, begin, end);
                        found.add(recordSegment);
                    }
                }
            }
        }
        if (found.isEmpty()) {
            return fail(160);
        }
        Collections.sort(found, new Comparator<RecordSegment>() {
            public int compare(RecordSegment a, RecordSegment b) {
                return a.startTime.toCalendar().compareTo(b.startTime.toCalendar());
            }
        });
        recordInfo.recSegmentList = found;
        recordInfo.segmentCount = found.size();
        // the recorder plays the span from its first recording on
        recordInfo.segmentListPlayUrl = playbackUrl(cameraId, mediumNo,
                found.get(0).startTime.toCalendar().getTimeInMillis(), to);
        return true;
    }

    // ---------------------------------------------------------------- messages

    /** The newest count messages of each type. */
    public synchronized boolean getMsgList(String address, String sessionId, int count, List<SDKBulletin> list) {
        if (session(sessionId) == null) {
            return false;
        }
        if (list == null || count <= 0) {
            return fail(161);
        }
        list.clear();
        Map<String, Integer> taken = new HashMap<String, Integer>();
        for (JSONObject bulletin : bulletins(null)) {
            Integer n = taken.get(bulletin.optString("type"));
            n = n == null ? 1 : n + 1;
            taken.put(bulletin.optString("type"), n);
            if (n <= count) {
                list.add(fill(bulletin, new SDKBulletin(), null));
            }
        }
        return true;
    }

    /** The next count messages of the type older than the message begin. */
    public synchronized boolean getMsgHistoryList(String address, String sessionId, String begin, String type,
            int count, List<SDKBulletin> list) {
        return olderThan(sessionId, begin, type, count, list, SDKBulletin::new);
    }

    public synchronized boolean getMsgDetailList(String address, String sessionId, String type, int count,
            List<SDKBulletinDetail> list) {
        if (session(sessionId) == null) {
            return false;
        }
        if (list == null || type == null || count <= 0) {
            return fail(161);
        }
        list.clear();
        for (JSONObject bulletin : bulletins(type)) {
            if (list.size() < count) {
                list.add(fill(bulletin, new SDKBulletinDetail(), null));
            }
        }
        return true;
    }

    public synchronized boolean getMsgDetailHistoryList(String address, String sessionId, String begin,
            String type, int count, List<SDKBulletinDetail> list) {
        return olderThan(sessionId, begin, type, count, list, SDKBulletinDetail::new);
    }

    public synchronized boolean getMsgDetail(String address, String sessionId, String bulletinId,
            SDKBulletinDetail detail) {
        return detail(sessionId, bulletinId, detail);
    }

    public synchronized boolean getAlarmMsgDetail(String address, String sessionId, String bulletinId,
            SDKAlarmBulletinDetail detail) {
        return detail(sessionId, bulletinId, detail);
    }

    public synchronized boolean getUnreadMsgCount(String address, String sessionId, SDKUnBullentinCount count) {
        if (session(sessionId) == null) {
            return false;
        }
        if (count == null) {
            return fail(161);
        }
        count.totalCount = count.smCount = count.pmCount = count.amCount = count.tmCount = 0;
        for (JSONObject bulletin : bulletins(null)) {
            if (!bulletin.optBoolean("checked")) {
                count.totalCount++;
                String type = bulletin.optString("type");
                if (type.equals("SM")) {
                    count.smCount++;
                } else if (type.equals("PM")) {
                    count.pmCount++;
                } else if (type.equals("AM")) {
                    count.amCount++;
                } else {
                    count.tmCount++;
                }
            }
        }
        return true;
    }

    public synchronized boolean deleteMsgByID(String address, String sessionId, String bulletinId) {
        return mark(bulletin(sessionId, bulletinId), "deleted");
    }

    public synchronized boolean checkMsgByID(String address, String sessionId, String bulletinId) {
        return mark(bulletin(sessionId, bulletinId), "checked");
    }

    public synchronized boolean deleteMsgByType(String address, String sessionId, String type) {
        return markType(sessionId, type, "deleted");
    }

    public synchronized boolean checkMsgByType(String address, String sessionId, String type) {
        return markType(sessionId, type, "checked");
    }

    // ---------------------------------------------------------------- map

    public synchronized boolean getGISCameraList(String address, String sessionId, int pageSize, int pageNo,
            List<GISCameraInfo> list) {
        if (session(sessionId) == null) {
            return false;
        }
        List<GISCameraInfo> found = new ArrayList<GISCameraInfo>();
        for (JSONObject camera : each("cameras")) {
            if (camera.has("lat")) {
                JSONObject device = find("devices", "id", camera.optString("device"));
                GISCameraInfo info = new GISCameraInfo();
                info.cameraId = camera.optString("id");
                info.name = camera.optString("name");
                info.pointType = 1;
                info.deviceId = camera.optString("device");
                info.deviceName = device == null ? "" : device.optString("name");
                info.type = camera.optInt("type");
                info.online = camera.optBoolean("online");
                info.latitude = String.valueOf(Math.round(camera.optDouble("lat") * 360000));
                info.longitude = String.valueOf(Math.round(camera.optDouble("lon") * 360000));
                info.userCapability = ints(camera.optJSONArray("capabilities"));
                found.add(info);
            }
        }
        return page(found, pageSize, pageNo, list);
    }

    /** Map points of the types listed ("1,5,6"; "" = all) whose name holds the key, inside the rectangle. */
    public synchronized boolean searchGisPointInRectangle(String sessionId, String key, String types, int pageSize,
            int pageNo, String longitude1, String longitude2, String latitude1, String latitude2,
            List<GISPointInfo> list) {
        Session session = session(sessionId);
        if (session == null) {
            return false;
        }
        try {
            double lon1 = degrees(longitude1, session.platform);
            double lon2 = degrees(longitude2, session.platform);
            double lat1 = degrees(latitude1, session.platform);
            double lat2 = degrees(latitude2, session.platform);
            double[] box = {Math.min(lon1, lon2), Math.max(lon1, lon2), Math.min(lat1, lat2), Math.max(lat1, lat2)};
            return page(gisPoints(session.platform, null, types, key, box), pageSize, pageNo, list);
        } catch (NumberFormatException | NullPointerException e) {
            return fail(161);
        }
    }

    /** The map points of the object (a camera's id) of the types listed. */
    public synchronized boolean searchGisPoint(String address, String sessionId, String objectId, String types,
            List<GISPointInfo> list) {
        Session session = session(sessionId);
        if (session == null) {
            return false;
        }
        if (objectId == null || list == null) {
            return fail(161);
        }
        try {
            List<GISPointInfo> found = gisPoints(session.platform, objectId, types, null, null);
            list.clear();
            list.addAll(found);
            return true;
        } catch (NumberFormatException e) {
            return fail(161);
        }
    }

    /** The camera's new position, in the platform's unit (as positions are handed out). */
    public synchronized boolean modifyGISInfo(String address, String sessionId, String cameraId, Double longitude,
            Double latitude) {
        JSONObject camera = camera(sessionId, cameraId);
        if (camera == null) {
            return false;
        }
        if (longitude == null || latitude == null) {
            return fail(161);
        }
        put(camera, "lat", degrees(String.valueOf(latitude), session(sessionId).platform));
        put(camera, "lon", degrees(String.valueOf(longitude), session(sessionId).platform));
        return true;
    }

    /**
     * The fixes of the vehicle (device id or plate) between the two times (epoch ms): one each
     * interval while it drives its route round, a lap a period. pageSize/pageNo page the span;
     * at most count come back.
     */
    public synchronized boolean getDeviceGPSTrackInfoByIndex(String address, String sessionId, String device,
            int pageSize, int pageNo, String startTime, String endTime, int count, GpsTrackListInfo trackListInfo) {
        Session session = session(sessionId);
        if (session == null) {
            return false;
        }
        if (device == null || trackListInfo == null || pageSize <= 0 || pageNo <= 0) {
            return fail(161);
        }
        JSONObject track = null;
        for (JSONObject candidate : each("tracks")) {
            if (device.trim().equalsIgnoreCase(candidate.optString("device"))
                    || device.trim().equalsIgnoreCase(candidate.optString("plate"))) {
                track = candidate;
            }
        }
        if (track == null) {
            return fail(160);
        }
        long from;
        long to;
        try {
            from = Long.parseLong(startTime.trim());
            to = Long.parseLong(endTime.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return fail(161);
        }
        JSONArray route = track.optJSONArray("route");
        int n = route.length();
        double[] lat = new double[n];
        double[] lon = new double[n];
        for (int i = 0; i < n; i++) {
            lat[i] = route.optJSONArray(i).optDouble(0);
            lon[i] = route.optJSONArray(i).optDouble(1);
        }
        double[] legKm = new double[n];
        double routeKm = 0;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            legKm[i] = Math.hypot((lat[j] - lat[i]) * 111.32, (lon[j] - lon[i]) * 111.32 * Math.cos(Math.toRadians(lat[i])));
            routeKm += legKm[i];
        }
        long period = track.optLong("periodMinutes") * 60000;
        long step = track.optLong("intervalSeconds") * 1000;
        String speed = String.format(Locale.US, "%.1f", routeKm / (period / 3600000.0));
        long first = (from + step - 1) / step * step;
        int total = to < first ? 0 : (int) Math.min(Integer.MAX_VALUE, (to - first) / step + 1);
        List<GISTrackPoint> points = new ArrayList<GISTrackPoint>();
        for (long k = (long) (pageNo - 1) * pageSize; k < total && k < (long) pageNo * pageSize && points.size() < count; k++) {
            long at = first + k * step;
            double along = (at % period) / (double) period * routeKm;
            int i = 0;
            while (i < n - 1 && along > legKm[i]) {
                along -= legKm[i];
                i++;
            }
            int j = (i + 1) % n;
            double part = legKm[i] == 0 ? 0 : Math.min(1, along / legKm[i]);
            double direction = Math.toDegrees(Math.atan2((lon[j] - lon[i]) * Math.cos(Math.toRadians(lat[i])), lat[j] - lat[i]));
            points.add(new GISTrackPoint(track.optString("device"),
                    coordinate(lat[i] + (lat[j] - lat[i]) * part, session.platform),
                    coordinate(lon[i] + (lon[j] - lon[i]) * part, session.platform),
                    String.valueOf(Math.round((direction + 360) % 360)), speed, String.valueOf(at)));
        }
        trackListInfo.set(points, total);
        return true;
    }

    // ---------------------------------------------------------------- helpers

    private boolean fail(int code) {
        return fail(code, data.optJSONObject("errors").optString(String.valueOf(code)));
    }

    private boolean fail(int code, String desc) {
        lastErrorCode = code;
        lastErrorDesc = desc;
        if (logOpen) {
            System.out.println("VMSNetSDK: error " + code + " " + desc);
        }
        return false;
    }

    /** The session, or null with error 162. */
    private Session session(String sessionId) {
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (session == null) {
            fail(162);
        }
        return session;
    }

    /** The item of the data's array with the id, in a valid session, or null with error 162 or 160. */
    private JSONObject item(String sessionId, String array, Object id) {
        if (session(sessionId) == null) {
            return null;
        }
        JSONObject item = find(array, "id", id);
        if (item == null) {
            fail(160);
        }
        return item;
    }

    private JSONObject camera(String sessionId, String cameraId) {
        return item(sessionId, "cameras", cameraId);
    }

    /** A message not deleted, in a valid session, or null with error 162 or 160. */
    private JSONObject bulletin(String sessionId, String bulletinId) {
        JSONObject bulletin = item(sessionId, "bulletins", bulletinId);
        if (bulletin != null && bulletin.optBoolean("deleted")) {
            fail(160);
            return null;
        }
        return bulletin;
    }

    /** The messages not deleted, of the type (null = all), newest first. */
    private List<JSONObject> bulletins(String type) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject bulletin : each("bulletins")) {
            if (!bulletin.optBoolean("deleted") && (type == null || type.equals(bulletin.optString("type")))) {
                found.add(bulletin);
            }
        }
        Collections.sort(found, NEWEST_FIRST);
        return found;
    }

    /**
     * Fills the list with up to count messages of the type older than the message begin, made by
     * kind; else error 162, 161 or 160.
     */
    private <T extends SDKBulletin> boolean olderThan(String sessionId, String begin, String type, int count,
            List<T> list, Kind<T> kind) {
        if (session(sessionId) == null) {
            return false;
        }
        if (list == null || type == null || count <= 0) {
            return fail(161);
        }
        JSONObject first = find("bulletins", "id", begin);
        if (first == null) {
            return fail(160);
        }
        list.clear();
        for (JSONObject bulletin : bulletins(type)) {
            if (NEWEST_FIRST.compare(first, bulletin) < 0 && list.size() < count) {
                list.add(fill(bulletin, kind.make(), null));
            }
        }
        return true;
    }

    /** The message's detail (an alarm's position in the unit of the session's platform). */
    private boolean detail(String sessionId, String bulletinId, SDKBulletinDetail detail) {
        JSONObject bulletin = bulletin(sessionId, bulletinId);
        if (bulletin == null) {
            return false;
        }
        if (detail == null) {
            return fail(161);
        }
        fill(bulletin, detail, sessions.get(sessionId).platform);
        return true;
    }

    private <T extends SDKBulletin> T fill(JSONObject bulletin, T out, JSONObject platform) {
        out.id = bulletin.optString("id");
        out.type = bulletin.optString("type");
        out.typeDescribe = data.optJSONObject("bulletinTypes").optString(out.type);
        out.title = bulletin.optString("title");
        out.checked = bulletin.optBoolean("checked");
        out.createTime = bulletin.optLong("createTime");
        if (out instanceof SDKBulletinDetail) {
            ((SDKBulletinDetail) out).content = bulletin.optString("content");
        }
        if (out instanceof SDKAlarmBulletinDetail) {
            SDKAlarmBulletinDetail alarm = (SDKAlarmBulletinDetail) out;
            alarm.cameraId = bulletin.optString("camera", null);
            alarm.pictureUrl = bulletin.optString("picture", null);
            double scale = platform.optBoolean("newPlatform") ? 1 : 360000;
            alarm.latitude = bulletin.optDouble("lat", 0) * scale;
            alarm.longitude = bulletin.optDouble("lon", 0) * scale;
        }
        return out;
    }

    private boolean mark(JSONObject bulletin, String flag) {
        if (bulletin == null) {
            return false;
        }
        put(bulletin, flag, true);
        return true;
    }

    private boolean markType(String sessionId, String type, String flag) {
        if (session(sessionId) == null) {
            return false;
        }
        for (JSONObject bulletin : bulletins(type)) {
            put(bulletin, flag, true);
        }
        return true;
    }

    private List<RegionInfo> regions(int controlUnitId, int parentId) {
        List<RegionInfo> found = new ArrayList<RegionInfo>();
        for (JSONObject region : each("regions")) {
            if ((controlUnitId < 0 || region.optInt("controlUnit") == controlUnitId) && region.optInt("parent") == parentId) {
                RegionInfo info = new RegionInfo();
                info.regionId = region.optInt("id");
                info.name = region.optString("name");
                found.add(info);
            }
        }
        return found;
    }

    /** Cameras whose field equals the value; cameras of a control unit are those in no region. */
    private List<CameraInfo> cameras(String field, int value) {
        List<CameraInfo> found = new ArrayList<CameraInfo>();
        for (JSONObject camera : each("cameras")) {
            if (camera.optInt(field) == value && (!field.equals("controlUnit") || camera.optInt("region") == 0)) {
                found.add(fill(camera, new CameraInfo()));
            }
        }
        return found;
    }

    private <T extends CameraInfo> T fill(JSONObject camera, T info) {
        JSONObject device = find("devices", "id", camera.optString("device"));
        JSONObject acs = data.optJSONObject("acs");
        info.id = camera.optString("id");
        info.name = camera.optString("name");
        info.type = camera.optInt("type");
        info.online = camera.optBoolean("online");
        info.deviceId = camera.optString("device");
        info.channelNo = camera.optInt("channel");
        info.userCapability = ints(camera.optJSONArray("capabilities"));
        info.ptzControl = info.userCapability.contains(CameraInfoEx.USER_CAPABILITY_PTZ_CONTROL);
        info.recordPos = ints(camera.optJSONArray("recordPos"));
        info.acsIP = acs.optString("addr");
        info.acsPort = acs.optInt("port");
        info.cascadeFlag = device == null ? 0 : device.optInt("cascade");
        info.collectedFlag = camera.optInt("collected");
        info.groupId = camera.optInt("group");
        return info;
    }

    /** Cameras with a position and the data's other map points, filtered; box = lon min, max, lat min, max. */
    private List<GISPointInfo> gisPoints(JSONObject platform, String objectId, String types, String key, double[] box) {
        List<Integer> typeList = ints(types);
        List<JSONObject> candidates = each("cameras");
        candidates.addAll(each("gisPoints"));
        List<GISPointInfo> found = new ArrayList<GISPointInfo>();
        for (JSONObject point : candidates) {
            boolean isCamera = !point.has("pointType");
            int pointType = point.optInt("pointType", 1);
            String name = point.optString("name");
            JSONObject device = find("devices", "id", point.optString("device"));
            String deviceName = point.optString("deviceName", device == null ? "" : device.optString("name"));
            double lat = point.optDouble("lat");
            double lon = point.optDouble("lon");
            if (Double.isNaN(lat) || Double.isNaN(lon)
                    || (objectId != null && !objectId.equals(point.optString("id")))
                    || (!typeList.isEmpty() && !typeList.contains(pointType))
                    || (key != null && key.length() > 0 && !(name + " " + deviceName).toLowerCase(Locale.US)
                            .contains(key.toLowerCase(Locale.US)))
                    || (box != null && (lon < box[0] || lon > box[1] || lat < box[2] || lat > box[3]))) {
                continue;
            }
            found.add(new GISPointInfo(point.optString("id"), name, pointType, point.optString("device"), deviceName,
                    isCamera ? point.optInt("type") : point.optInt("monitorType"), point.optBoolean("online"),
                    coordinate(lat, platform), coordinate(lon, platform), ints(point.optJSONArray("capabilities"))));
        }
        return found;
    }

    private <T> boolean page(List<T> all, int pageSize, int pageNo, List<T> out) {
        if (out == null || pageSize <= 0 || pageNo <= 0) {
            return fail(161);
        }
        out.clear();
        for (long i = (long) (pageNo - 1) * pageSize; i < all.size() && i < (long) pageNo * pageSize; i++) {
            out.add(all.get((int) i));
        }
        return true;
    }

    /** The data's platform for the address's host, else its first platform. */
    private JSONObject platformFor(String address) {
        String host = address.trim().replaceFirst("^[a-zA-Z]+://", "").replaceFirst("[:/].*$", "");
        JSONArray platforms = data.optJSONArray("platforms");
        for (JSONObject platform : each(platforms)) {
            if (host.equals(platform.optString("address"))) {
                return platform;
            }
        }
        return platforms.optJSONObject(0);
    }

    private static String coordinate(double degrees, JSONObject platform) {
        return platform.optBoolean("newPlatform") ? String.valueOf(degrees) : String.valueOf(Math.round(degrees * 360000));
    }

    private static double degrees(String value, JSONObject platform) {
        double number = Double.parseDouble(value.trim());
        return platform.optBoolean("newPlatform") ? number : number / 360000;
    }

    private static ServerAddrInfo server(JSONObject server) {
        ServerAddrInfo info = new ServerAddrInfo();
        info.servAddr = server.optString("addr");
        info.servPort = server.optInt("port");
        return info;
    }

    private static String playbackUrl(String cameraId, int medium, long begin, long end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
        return "rtsp://127.0.0.1:554/playback/" + cameraId + "?medium=" + medium + "&begin="
                + format.format(begin) + "&end=" + format.format(end);
    }

    private static ABS_TIME absTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return new ABS_TIME(calendar);
    }

    /** "yyyy-MM-dd HH:mm:ss", local time, in epoch ms. */
    private static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("platform-data.json: bad time " + text, e);
        }
    }

    private JSONObject find(String array, String key, Object value) {
        for (JSONObject item : each(array)) {
            if (String.valueOf(value).equals(item.optString(key))) {
                return item;
            }
        }
        return null;
    }

    private List<JSONObject> each(String array) {
        return each(data.optJSONArray(array));
    }

    private static List<JSONObject> each(JSONArray array) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.optJSONObject(i));
        }
        return items;
    }

    private static List<Integer> ints(JSONArray array) {
        List<Integer> numbers = new ArrayList<Integer>();
        for (int i = 0; array != null && i < array.length(); i++) {
            numbers.add(array.optInt(i));
        }
        return numbers;
    }

    /** "1,2,4" as numbers; null or "" = none. */
    private static List<Integer> ints(String list) {
        List<Integer> numbers = new ArrayList<Integer>();
        for (String number : list == null ? new String[0] : list.split(",")) {
            if (number.trim().length() > 0) {
                numbers.add(Integer.valueOf(number.trim()));
            }
        }
        return numbers;
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
