/*
 * Static helpers that turn server JSON text into the app's response and entity objects. Each
 * method creates its result first and fills it field by field inside a try block. A JSONException
 * ends parsing and whatever was already set is returned, except in getUser, which returns null.
 * The list-bearing methods read "success" and usually "msg", then parse "data" only when the
 * top-level object has at least three keys, so a reply with just a status leaves the list field
 * unset.
 */
package com.weltaria.city8.tools;

import android.util.Log;

import com.weltaria.city8.entities.Answer;
import com.weltaria.city8.entities.AppInfo;
import com.weltaria.city8.entities.Ask;
import com.weltaria.city8.entities.AskAnswer;
import com.weltaria.city8.entities.AskSearch;
import com.weltaria.city8.entities.Response;
import com.weltaria.city8.entities.ResponseAnswer;
import com.weltaria.city8.entities.ResponseAsk;
import com.weltaria.city8.entities.ResponseMyAsk;
import com.weltaria.city8.entities.ResponseSearch;
import com.weltaria.city8.entities.User;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ParseJson provide some parse method by json string. 
 */
public class ParseJson {
	/**
	 * parse the json String
	 * 
	 * @param jsonString
	 *            String
	 * @return Response
	 */
	public static Response parseJson(String jsonString) {
		Response response = new Response();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// If "data" is missing or not an object, success and msg are already stored, so the
			// caller gets a status with no data.
			response.success = jsonObject.getInt("success");
			response.msg = jsonObject.getString("msg");
			response.data = jsonObject.getJSONObject("data");
		} catch (JSONException e) {
		}
		return response;
	}

	/**
	 * To get the delete result from the server.
	 * 
	 * @param jsonString
	 *            String
	 * @return int
	 */
	public static int getDelResult(String jsonString) {
		// -1 is returned when the text cannot be parsed or has no integer "success"; otherwise the
		// server's value is passed through.
		int delResult = -1;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			delResult = jsonObject.getInt("success");
		} catch (JSONException e) {
		}
		return delResult;
	}

	/**
	 * To get the user information from the server response.
	 * 
	 * @param jsonString
	 *            String
	 * @return User, or null if parsing fails
	 */
	public static User getUser(String jsonString) {
		User user = null;
		// The fields are read from the nested "data" object, not from the top level.
		try {
			JSONObject jsonObject = new JSONObject(jsonString)
					.getJSONObject("data");
			user = new User();
			// Any missing field makes the catch reset user to null, so a half-filled User is never
			// returned.
			user.userId = jsonObject.getInt("id");
			user.phoneNumber = jsonObject.getString("phoneNumber");
			user.userName = jsonObject.getString("userName");
			user.updateDate = jsonObject.getString("updateDate");
		} catch (JSONException e) {
			user = null;
		}
		return user;
	}

	/**
	 * get the code number from the "data" field.
	 * 
	 * @param jsonString
	 *            String
	 * @return int code number.
	 */
	public static int getCode(String jsonString) {
		// 0 doubles as the failure value, so a real code of 0 and a parse failure look the same to
		// the caller.
		int code = 0;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// "data" must be an integer here, unlike parseJson, where it must be an object.
			code = jsonObject.getInt("data");
		} catch (JSONException e) {
		}
		return code;
	}

	/**
	 * parse the app info list.
	 * 
	 * @param jsonString
	 *            String
	 * @return List<AppInfo>
	 */
	public static List<AppInfo> appInfoList(String jsonString) {
		List<AppInfo> infos = new LinkedList<AppInfo>();
		try {
			JSONObject appInfoJson = new JSONObject(jsonString);
			JSONArray infoArray = appInfoJson.getJSONArray("data");

			// Items are appended as they are parsed, so a bad element stops the loop but keeps the
			// earlier items, in server order.
			for (int i = 0; i < infoArray.length(); i++) {
				AppInfo info = new AppInfo();
				info.id = infoArray.getJSONObject(i).getInt("id");
				info.appIconUrl = infoArray.getJSONObject(i).getString(
						"appIconUrl");
				info.appName = infoArray.getJSONObject(i).getString("appName");
				info.appKeywords = infoArray.getJSONObject(i).getString(
						"appKeywords");
				info.versionCode = infoArray.getJSONObject(i).getInt(
						"versionCode");
				info.packageName = infoArray.getJSONObject(i).getString(
						"packageName");
				info.url = infoArray.getJSONObject(i).getString("url");
				info.updateMessage = infoArray.getJSONObject(i).getString(
						"updateMessage");
				infos.add(info);
			}
		} catch (JSONException e) {
		}
		return infos;
	}

	/**
	 * Get the ask and answer info for self
	 * 
	 * @param isAnswer
	 *            boolean, true to read the answer text, false for the answer count
	 * @param jsonString
	 *            String
	 * @return ResponseMyAsk
	 */
	public static ResponseMyAsk getMyAskText(String jsonString, boolean isAnswer) {
		ResponseMyAsk response = new ResponseMyAsk();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			response.success = jsonObject.getInt("success");
			// Only "success" is read at the top, yet three keys are still required before "data"
			// is parsed.
			if (jsonObject.length() >= 3) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				List<AskAnswer> listAa = new LinkedList<AskAnswer>();
				for (int i = 0; i < jsonArray.length(); i++) {
					AskAnswer aa = new AskAnswer();
					aa.id = jsonArray.getJSONObject(i).getInt("id");
					aa.qTitle = jsonArray.getJSONObject(i).getString("qTitle");
					if (isAnswer) {
						aa.info = jsonArray.getJSONObject(i).getString("aInfo");
					} else {
						// The count is turned into display text; for example, an answerCount of 5
						// gives "5个回答".
						aa.info = jsonArray.getJSONObject(i)
								.getInt("answerCount")
								+ "个回答";
					}
					listAa.add(aa);
				}
				// The list is attached only after the whole array parses, so an error in any item
				// leaves askAnswer unset even though success is filled.
				response.askAnswer = listAa;
			}
		} catch (JSONException e) {
		}
		return response;
	}

	/**
	 * get the detail data for one ask
	 */
	public static ResponseAsk getAskDetail(boolean addAsk, String jsonString) {
		ResponseAsk response = new ResponseAsk();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// Both success and msg are required here; a missing msg stops parsing before data is
			// reached.
			response.success = jsonObject.getInt("success");
			response.msg = jsonObject.getString("msg");
			// Here "data" is a single object, wrapped into a one-element list.
			if (jsonObject.length() >= 3) {
				JSONObject data = jsonObject.getJSONObject("data");
				List<Ask> listAsk = new LinkedList<Ask>();
				Ask t = new Ask();
				t.id = data.getInt("id");
				t.qTitle = data.getString("qTitle");
				t.qInfo = data.getString("qInfo");

				// With addAsk true, answerCount is not read, so a reply without it still yields
				// the Ask.
				if (!addAsk) {
					t.answerCount = data.getInt("answerCount");
				}
				listAsk.add(t);
				response.asks = listAsk;
			}
		} catch (JSONException e) {
		}
		return response;
	}

	/**
	 * get the answer detail info
	 */
	public static ResponseAnswer getAnswerDetail(String jsonString) {
		ResponseAnswer response = new ResponseAnswer();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			response.success = jsonObject.getInt("success");
			response.msg = jsonObject.getString("msg");
			if (jsonObject.length() >= 3) {
				JSONObject data = jsonObject.getJSONObject("data");
				List<Answer> listAnswer = new LinkedList<Answer>();
				Answer t = new Answer();
				t.id = data.getInt("id");
				t.userName = data.getString("userName");
				t.aInfo = data.getString("aInfo");
				listAnswer.add(t);
				response.answer = listAnswer;
			}
		} catch (JSONException e) {
			// The response keeps any success and msg already read, and the stack trace is printed.
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * get the information for ask
	 */
	public static ResponseAsk getAskList(String jsonString) {
		ResponseAsk response = new ResponseAsk();
		// The list is made before parsing but attached to the response only after every element
		// has parsed, so one bad item drops the whole list.
		List<Ask> listAsk = new LinkedList<Ask>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			int success = jsonObject.getInt("success");
			String msg = jsonObject.getString("msg");
			response.success = success;
			response.msg = msg;
			// For example, {success, msg} has two keys and skips the list, while {success, msg,
			// data} has three and parses it.
			if (jsonObject.length() >= 3) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {
					Ask t = new Ask();
					t.id = jsonArray.getJSONObject(i).getInt("id");
					t.qTitle = jsonArray.getJSONObject(i).getString("qTitle");
					t.qInfo = jsonArray.getJSONObject(i).getString("qInfo");
					t.userId = jsonArray.getJSONObject(i).getInt("userId");
					t.userName = jsonArray.getJSONObject(i).getString("userName");
					t.createDate = jsonArray.getJSONObject(i).getString("createDate");
					listAsk.add(t);
				}
				response.asks = listAsk;
			}
		} catch (JSONException e) {
		}
		return response;
	}

	/**
	 * get the information for answer
	 */
	public static ResponseAnswer getAnswerlist(String jsonString) {
		ResponseAnswer response = new ResponseAnswer();
		List<Answer> listAnswer = new LinkedList<Answer>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			int success = jsonObject.getInt("success");
			String msg = jsonObject.getString("msg");
			response.success = success;
			response.msg = msg;
			if (jsonObject.length() >= 3) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {
					Answer t = new Answer();
					t.id = jsonArray.getJSONObject(i).getInt("id");
					t.aInfo = jsonArray.getJSONObject(i).getString("aInfo");
					t.userName = jsonArray.getJSONObject(i).getString("userName");
					t.createDate = jsonArray.getJSONObject(i).getString("createDate");
					listAnswer.add(t);
				}
				// As in getAskList, an error in any element leaves answer unset.
				response.answer = listAnswer;
			}
		} catch (JSONException e) {
		}
		return response;
	}

	/**
	 * search list of info
	 */
	public static ResponseSearch getSearchList(String jsonString) {
		ResponseSearch response = new ResponseSearch();
		List<AskSearch> listSearch = new LinkedList<AskSearch>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			int success = jsonObject.getInt("success");
			String msg = jsonObject.getString("msg");
			response.success = success;
			response.msg = msg;
			if (jsonObject.length() >= 3) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					AskSearch t = new AskSearch();
					t.id = jsonArray.getJSONObject(i).getInt("id");
					t.qTitle = jsonArray.getJSONObject(i).getString("qTitle");
					// Search items keep answerCount as a number rather than as display text like
					// getMyAskText.
					t.answerCount = jsonArray.getJSONObject(i).getInt("answerCount");
					listSearch.add(t);
				}
				response.askSearch = listSearch;
			}
		} catch (JSONException e) {
			// Errors are logged at info level and printed, and the response still returns with any
			// status already read.
			Log.i("Info___", "e.printStackTrace(): " + e.getMessage());
			e.printStackTrace();
		}
		return response;
	}

}
