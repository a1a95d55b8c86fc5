/*
 * Builds request URLs for the app's REST calls from a static table of named route templates. The
 * table is filled once when the class loads and is only read afterwards. Each getServiceString*
 * method starts from its own base URL, passed through local so the myef.server property can swap
 * the host, then splices caller values into the template's ':' slots in order. Weather templates
 * use '$' slots instead and go through getWeaterString, which applies local to the finished URL.
 */
package com.ef.myef.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class JSONServiceStringUtility {
	
	private static final String TAG = JSONServiceStringUtility.class.getSimpleName();
	/**
	 * Keys are matched exactly and case-sensitively; a key put twice keeps the value from the
	 * later put.
	 */
	private static Map<String, String> routes = new HashMap<>();

	static {
        // The tokenizer treats every ':' in a template as a slot, so a template for
        // getServiceString* must hold no other colon. The weather templates contain 'http:', so
        // they use '$' slots instead.
        routes.put("login", "/logins/credential/:/?deviceid=:&devicetype=:&appName=myEF&AppVersion=:&formatter=json"); 
        routes.put("device_login","/logins/device/?deviceId=:&appName=myef&devicetype=AND&AppVersion=:&formatter=json"); 
        routes.put("helpAccountAccess","/logins/sendpassword/?emailId=:&devicetype=AND&formatter=json"); 
        routes.put("user_profile", "/users/:/profile?username=:&devicetype=AND&formatter=json");
        routes.put("get_friends", "/:/friends/?pageSize=:&afterDate=:&devicetype=AND&formatter=json");
        routes.put("getSchoolStudentsUrl", "/users/:/schoolbook/students/?arrivalDate=:&depDate=:&userType=:&destination=:&devicetype=AND&formatter=json");
        routes.put("getWeatherUrl", "http://api.openweathermap.org/data/2.5/weather?lat=$&lon=$&APPID=YOUR_OPENWEATHERMAP_API_KEY");
        routes.put("getWeatherImageUrl", "http://openweathermap.org/img/w/$");
        routes.put("getImageServiceUrl", "/images/:/:?formatter=json"); 
        routes.put("getRequestUrl", "/requests/:?devicetype=AND&formatter=json");
        routes.put("getSchoolBookStudentsWithMePhotos", "/users/:/schoolbookme/students/?arrivaldate=:&depDate=:&userType=:&destination=:&devicetype=AND&formatter=json");
        routes.put("allCalendarEvents", "/events/allevents/?user_Id=:&fromDate=:&toDate=:&afterDate=:&destination=:&devicetype=AND&formatter=json");
        routes.put("allCalendarEventsElektra", "/AllEvents?bookingNumber=:&fromDate=:&toDate=:");
        routes.put("allCalendarEventsElektraLead", "/LeaderEvents?representativeId=:&salesOfficeCode=:&fromDate=:&toDate=:");
        routes.put("contactsElektra", "/Contacts?bookingNumber=:");
        routes.put("contactsLtlElektra", "/LeaderContacts?representativeId=:&SalesOfficeCode=:");
        routes.put("getAllUrgentNotices", "/notices/urgent/?userId=:&devicetype=AND&formatter=json");
        routes.put("acknowledgeNotice","/notices/acknowledge/?userId=:&noticeBoardId=:&ackStatus=:&devicetype=AND&formatter=json");
        routes.put("getAllOnlineFriends ", "/chat/onlinefriends/?user_Id=:&devicetype=AND&formatter=json");
        routes.put("getImageFromServerUrl", "/photos/:/?type=:&devicetype=AND&formatter=json"); 
        routes.put("UpdateInvitationRequests", "/updateinvitationrequests?&deviceType=:&formatter=json");
        routes.put("pulseMessage", "/pulse/message?devicetype=AND&formatter=json");
        routes.put("pulsePhoto", "/pulse/photo?devicetype=AND&formatter=json");
        routes.put("sendFriendRequest", "/sendrequests?devicetype=:&formatter=json");
        routes.put("likePhoto", "/:/likemephoto/?photouserid=:&photoalbumGuid=:&metypeid=:&devicetype=AND&formatter=json");
        routes.put("uploadMePhoto", "/:/uploadmephoto/?phototypeid=:&devicetype=:&formatter=json");
        routes.put("upload_profile_photo_url", "/:/uploadprofilephoto/?photoalbumGuid=:&devicetype=:&formatter=json");
        routes.put("getContacts", "/contacts/all/:?devicetype=AND&formatter=json");
        routes.put("get_all_notices_for_user", "/notices/all/?userId=:&afterDate=:&devicetype=AND&formatter=json");
        routes.put("get_barcode", "/users/:/barcode?devicetype=AND&formatter=json"); 
        routes.put("getAllUpcomingActivities", "/activities/all/?user_id=:&destination=:&devicetype=AND&formatter=json");
        routes.put("getEventAcceptedListByEventID", "/events/allusers/?calendarEventId=:&user_id=:&calendarEventTypeId=:&devicetype=AND&formatter=json");
        routes.put("userPhotoLikeStatus", "/users/:/LikeStatus/?requserid=:&devicetype=AND&formatter=json");
        routes.put("getAllOnlineFriends ", "/chat/onlinefriends/?user_Id=:&devicetype=AND&formatter=json");
        routes.put("getAllThreadIdForChatNotRead", "/chat/threadidforchatnotread/?user_Id=:&devicetype=AND&formatter=json");
        routes.put("createChatRoom", "/chat/createchatRoom/?&devicetype=AND&formatter=json" );
        routes.put("sendMessage", "/chat/sendmessage/?&devicetype=AND&formatter=json" );
        routes.put("recieveMessage", "/chat/recievemessage/?thread_Id=:&message_Id=:&user_Id=:&devicetype=AND&formatter=json" );
        routes.put("getFriendDetailForchatBox", "/chat/frienddetail/?user_Id=:&thread_Id=:&devicetype=AND&formatter=json" );
        routes.put("loadOldermessage", "/chat/oldmessage/?thread_id=:&oldmessage_Id=:&user_Id=:&devicetype=AND&formatter=json" );
        routes.put("logout", "/logins/device/logout/:/?deviceId=:&devicetype=AND&formatter=json");
        // These two have no leading '/' because the evaluation base URL ends with one;
        // SaveStudentSatisfactionRest with (a, b, c, d, e) gives
        // SaveStudentSatisfactionRest/a/b/c/d/e.
        routes.put("GetMiniEvalEligibilityRest", "GetMiniEvalEligibilityRest/:");
        routes.put("SaveStudentSatisfactionRest", "SaveStudentSatisfactionRest/:/:/:/:/:");
        routes.put("CheckEligibility", "/Promotions/CheckAppRatingEligibility/?user_Id=:&Appversion=:&devicetype=:&formatter=json");
        routes.put("RatingResponse", "/Promotions/RatingResponse/?user_Id=:&RatingIndexid=:&Appversion=:&devicetype=:&formatter=json");
        routes.put("FriendInvitation", "/Promotions/SendInvitations_IOS/Invitations/?user_Id=:&devicetype=AND");
        routes.put("InvitationList", "/Promotions/GetInvitationListByUserID/?user_Id=:&devicetype=AND");
        routes.put("joinActivity", "/activities/join/?user_id=:&devicetype=AND&formatter=json" );
        routes.put("cancelActivity", "/activities/cancel/?user_id=:&devicetype=AND&formatter=json" );
        routes.put("interestActivity", "/activities/interest/?user_id=:&devicetype=AND&formatter=json" );
        
	}

	/**
	 * Appends each template piece between ':' marks, followed by the next unused param. Example:
	 * user_profile with ("42", "ann") splits into '/users/', '/profile?username=' and
	 * '&devicetype=AND&formatter=json', giving
	 * /users/42/profile?username=ann&devicetype=AND&formatter=json after the base. Values are
	 * inserted as given, without URL encoding.
	 */
	public static String getServiceString(String urlType, String...params) {

        StringBuilder url = new StringBuilder(local("https://rest-api.example"));
        int index = 0;
        int paramSize = params.length;
        // An unknown urlType gives null here, and StringTokenizer then throws
        // NullPointerException. Empty pieces are skipped, so '::' counts as a single slot.
        StringTokenizer st = new StringTokenizer(routes.get(urlType), ":");
        while(st.hasMoreElements()) {
        	url = url.append(st.nextToken());
        	// A value follows each piece rather than replacing each ':', so a template must not
        	// begin with ':'. Extra params are ignored, and with too few the remaining pieces are
        	// appended with nothing after them.
        	if (index < paramSize) {
        		url.append(params[index++]);
        	}
        }
        return url.toString();
    }
	
	/**
	 * Same splicing as getServiceString, under the events base URL. That base has no trailing '/',
	 * hence the leading '/' on the Elektra templates; e.g. contactsElektra with ("B1") appends
	 * /Contacts?bookingNumber=B1.
	 */
	public static String getServiceStringElektra(String urlType, String...params) {

        StringBuilder url = new StringBuilder(local("http://events-server.example/HFAPPRestAPI/api/events"));
        int index = 0;
        int paramSize = params.length;
        StringTokenizer st = new StringTokenizer(routes.get(urlType), ":");
        while(st.hasMoreElements()) {
        	url = url.append(st.nextToken());
        	if (index < paramSize) {
        		url.append(params[index++]);
        	}
        }
        return url.toString();
    }
	
	/**
	 * Same splicing under the evaluation base URL; e.g. GetMiniEvalEligibilityRest with ("7")
	 * appends GetMiniEvalEligibilityRest/7.
	 */
	public static String getServiceStringElektraMiniEval(String urlType, String...params) {

        StringBuilder url = new StringBuilder(local("http://evaluation-service.example:8081/ElektraServicesExternal/iLab/iLabEvaluationService.svc/api/"));
        int index = 0;
        int paramSize = params.length;
        StringTokenizer st = new StringTokenizer(routes.get(urlType), ":");
        while(st.hasMoreElements()) {
        	url = url.append(st.nextToken());
        	if (index < paramSize) {
        		url.append(params[index++]);
        	}
        }
        return url.toString();
    }
	
	/**
	 * split yields the text before, between and after the '$' markers, and only the first two
	 * pieces are joined with params[0] and params[1]. Any text after the second '$' is left out
	 * for the caller to add, as WeatherUtils does with APPID. Fewer than two pieces or two params
	 * throws ArrayIndexOutOfBoundsException. local is applied to the whole finished URL, not to a
	 * base.
	 */
	public static String getWeaterString(String urlType, String... params) {

		String[] urlPieces = routes.get(urlType).split("\\$");
        String url = urlPieces[0] + params[0] + urlPieces[1] + params[1];
        return local(url);
    }

	/** The given URL, or, where the system property myef.server is set, its path on that server. */
	public static String local(String url) {
		String server = System.getProperty("myef.server");
		return server == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
	}
}
