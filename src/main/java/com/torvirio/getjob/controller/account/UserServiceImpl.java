/*
 * Wraps each account, job, interview and bank request the app needs as one HTTP call made through
 * HTTPCaller, with the URL built by UserManager.getApiUrl and the reply parsed into the protocol
 * class passed alongside it before it reaches the caller's DataCallback. Each method that sends a
 * request first returns without doing anything when UserManager's baseUrl is empty, so in that
 * case its callback is never called. Login, registration and profile fetches wrap the caller's
 * callback, so the access token or the cached user is updated before the caller sees the result.
 * The cached UserB is shared between memory and PrefsHelper, and paged lists share one page size
 * and one rule for choosing the next page.
 */
package com.torvirio.getjob.controller.account;

import android.text.TextUtils;

import com.app.callback.DataCallback;
import com.app.model.UserManager;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.ActivitieP;
import com.app.model.protocol.BankP;
import com.app.model.protocol.BankSP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.IdCardP;
import com.app.model.protocol.InterviewP;
import com.app.model.protocol.InterviewSiteP;
import com.app.model.protocol.NotificationP;
import com.app.model.protocol.PositionDetailP;
import com.app.model.protocol.PositionP;
import com.app.model.protocol.RecommendP;
import com.app.model.protocol.RedEnvelopeP;
import com.app.model.protocol.TransactionP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.UserNotifieP;
import com.app.model.protocol.VersionP;
import com.app.model.protocol.WeekP;
import com.app.model.protocol.WorkExperienceP;
import com.app.model.protocol.bean.AdminUserP;
import com.app.model.protocol.bean.CitysB;
import com.app.model.protocol.bean.HomeButtonP;
import com.app.model.protocol.bean.RegistrationB;
import com.app.model.protocol.bean.SearchB;
import com.app.model.protocol.bean.UserB;
import com.app.model.protocol.bean.UserIdentifyB;
import com.app.model.protocol.bean.UserP;
import com.app.model.protocol.bean.VerificationCodeB;
import com.app.model.protocol.keysP;
import com.app.util.Logger;
import com.app.util.PrefsHelper;
import com.google.gson.Gson;
import com.torvirio.getjob.controller.ApiService;

import java.util.ArrayList;
import java.util.List;

public class UserServiceImpl implements ApiService {
    /**
     * Creates the single instance lazily on first call and hands back that same object afterwards,
     * so the in-memory user cache and pageSize are shared by all callers.
     */
    public static UserServiceImpl getInstance() {
        if (instance == null) {
            instance = new UserServiceImpl();
        }
        return instance;
    }

    /**
     * Stays null until getInstance first runs.
     */
    private static UserServiceImpl instance;
    /**
     * PrefsHelper key for the JSON form of the cached user; saveUser writes it and getCurrentUser
     * reads it, so both must use the same key.
     */
    private String cacheKey = "localuser";
    /**
     * In-memory copy of the cached user; null means getCurrentUser will try to reload it from
     * PrefsHelper on its next call.
     */
    private UserB user;
    /**
     * Sent as per_page by each paged list request (positions, followed positions, transactions,
     * waiting interviews, transfer records); getInterviewSite uses its own fixed 40 instead.
     */
    int pageSize = 20;


    @Override
    public void setToken(String token) {
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public void getVerificationCode(String phone, final DataCallback<VerificationCodeB> callbackk) {
        // Asks the server to send a code to phone; only the phone pair is posted, and the reply is
        // parsed as VerificationCodeB and passed straight to the caller.
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        String url = UserManager.getInstance().getApiUrl("/api/verificationCodes");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        NameValuePair pair = new NameValuePair("phone", phone);
        list.add(pair);
        HTTPCaller.Instance().post(
                VerificationCodeB.class, url, list, callbackk);
    }

    @Override
    public void login(String phone, String password, DataCallback<RegistrationB> callbackk) {
        // Password login: authorize is called with type 1, so only password is sent and the two
        // verification arguments are passed as empty strings that authorize never adds.
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        authorize(phone, 1, password, "", "", callbackk);

    }

    @Override
    public void loginByCode(String phone, String verification_key, String verification_code, DataCallback<RegistrationB> callbackk) {
        // Code login: authorize is called with type 2, so password is dropped and verification_key
        // and verification_code are sent instead.
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        authorize(phone, 2, "", verification_key, verification_code, callbackk);
    }

    @Override
    public void resetPassword(String phone, String verification_key, String verification_code, DataCallback<GeneralResultP> callbackk) {

    }

    @Override
    public void register(String phone, String password, String verification_key, String verification_code, final DataCallback<RegistrationB> callbackk) {
        // Creates an account by posting phone, password and the verification data; on success the
        // returned access token is stored before the caller's callback runs.
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        String url = UserManager.getInstance().getApiUrl("/api/users");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        NameValuePair pair = new NameValuePair("phone", phone);
        NameValuePair pair2 = new NameValuePair("password", password);

        list.add(pair);
        list.add(pair2);
        // verification_key is sent only when non-empty, while verification_code below is always
        // sent, even when empty or null.
        if (!TextUtils.isEmpty(verification_key)) {
            NameValuePair pair3 = new NameValuePair("verification_key", verification_key);
            list.add(pair3);
        }
        NameValuePair pair4 = new NameValuePair("verification_code", verification_code);
        list.add(pair4);
        // Raw DataCallback wrapper: the parsed object arrives as Object and is cast to
        // RegistrationB before handling.
        DataCallback<RegistrationB> callback = new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleRegistration((RegistrationB) obj);
            }

            public void handleRegistration(RegistrationB result) {
                // Runs the base DataCallback handling first, then stores the token, then notifies
                // the caller, in that order.
                super.dataCallback(result);
                // The token is stored only when the reply exists, reports no error and carries
                // data; for example a reply with an error code leaves the old token untouched.
                if (result != null && result.isErrorNone() && result.getData() != null) {
                    UserManager.getInstance().setAccessToken(result.getData().getAccess_token());
                }
                // The caller is always notified, including with a null or failed result, so
                // callers must check the result themselves.
                callbackk.dataCallback(result);
            }
        };
        HTTPCaller.Instance().post(
                RegistrationB.class, url, list,  callback);
    }

    @Override
    public void bindAccount(String type, String openid) {

    }


    @Override
    public void submitFeedback(String feedback, DataCallback<GeneralResultP> callbackk) {

    }

    @Override
    public void saveUserDetail(String name, String sex, String education, String chatNo, String idcardNo, final DataCallback<BaseProtocol> callbackk) {
        // name, sex and education are always posted; wechat and id_card are added only when their
        // arguments are non-empty, so an empty chatNo sends no wechat field at all.
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        String url = UserManager.getInstance().getApiUrl("/api/user/detail");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        NameValuePair pair1 = new NameValuePair("name", name);
        NameValuePair pair2 = new NameValuePair("sex", sex);
        NameValuePair pair3 = new NameValuePair("education", education);
        list.add(pair1);
        list.add(pair2);
        list.add(pair3);
        if (!TextUtils.isEmpty(chatNo)) {
            NameValuePair pair4 = new NameValuePair("wechat", chatNo);
            list.add(pair4);
        }
        if (!TextUtils.isEmpty(idcardNo)) {
            NameValuePair pair5 = new NameValuePair("id_card", idcardNo);
            list.add(pair5);
        }

        HTTPCaller.Instance().post(
                BaseProtocol.class, url, list,  callbackk);
    }

    @Override
    public void getCitys(final DataCallback<CitysB> callbackk) {
        // Plain GET with no parameters; the parsed CitysB goes straight to the caller.
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        String url = UserManager.getInstance().getApiUrl("/api/openCities");
        HTTPCaller.Instance().get(
                CitysB.class, url,
                callbackk);
    }

    @Override
    public void getHomeButtons(final DataCallback<HomeButtonP> callbackk) {
        // Plain GET; the parsed HomeButtonP goes straight to the caller.
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        String url = UserManager.getInstance().getApiUrl("/api/homeButtons");
        HTTPCaller.Instance().get(
                HomeButtonP.class, url,
                callbackk);
    }

    @Override
    public void getRecommends(final DataCallback<RecommendP> callbackk) {
        // Plain GET; the parsed RecommendP goes straight to the caller.
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        String url = UserManager.getInstance().getApiUrl("/api/homeRecommends");
        HTTPCaller.Instance().get(
                RecommendP.class, url,
                callbackk);
    }

    @Override
    public void getUserProfile(final DataCallback<UserP> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        String url = UserManager.getInstance().getApiUrl("/api/user");
        // Wraps the caller's callback so a successful profile fetch also refreshes the cached user
        // and tells UserManager before the caller sees it.
        DataCallback<UserP> callback = new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleUserResult((UserP) obj);
            }

            public void handleUserResult(UserP result) {
                // Base handling runs before the cache is touched, and the caller is notified last.
                super.dataCallback(result);
                // Only an error-free reply updates the cache; if such a reply has null data,
                // saveUser(null) clears the stored user to an empty string.
                if (result != null && result.isErrorNone()) {
                    saveUser(result.getData());
                    // UserManager is told only after saveUser has run, so code reacting to
                    // onUserFetched can read the new user through getCurrentUser.
                    UserManager.getInstance().onUserFetched();
                }
                callbackk.dataCallback(result);
            }
        };
        HTTPCaller.Instance().get(
                UserP.class, url,
                callback);
    }

    @Override
    public void saveUser(UserB user) {
        // A null user is stored as an empty string rather than removed, which getCurrentUser
        // treats the same as no user.
        if (user == null) {
            PrefsHelper.getInstance().putString(cacheKey, "");
        } else {
            // The user is serialized to JSON with Gson so getCurrentUser can rebuild it with
            // fromJson under the same cacheKey.
            Gson gson = new Gson();
            String str = gson.toJson(user);
            PrefsHelper.getInstance().putString(cacheKey, str);
        }
        // The in-memory copy is replaced after the prefs write, so later getCurrentUser calls skip
        // the prefs read.
        this.user = user;

    }

    @Override
    public UserB getCurrentUser() {
        // Lazy load: prefs are read only while the in-memory user is null; once loaded, later
        // changes to the stored string are not re-read until saveUser runs.
        if (user == null) {
            String str = PrefsHelper.getInstance().getString(cacheKey);
            // An empty or missing stored string keeps user null, so a cleared cache makes each
            // call read prefs again and still return null.
            if (!TextUtils.isEmpty(str)) {
                Gson gson = new Gson();
                user = gson.fromJson(str, UserB.class);
            } else {
                user = null;
            }
        }
        return user;
    }

    @Override
    public void searchPositions(SearchB search, PositionP page, final DataCallback<PositionP> callbackk) {
        // Delegates with an empty recommends string, so no extra flag parameter is added to the
        // query.
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        searchPositions(search, "", page, callbackk);
    }

    @Override
    public void searchPositions(SearchB search, String recommends, PositionP page, final DataCallback<PositionP> callbackk) {
        // Builds a GET query from the page to load, the fixed page size, an optional flag named by
        // recommends and each non-empty SearchB field.
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        String url = UserManager.getInstance().getApiUrl("/api/positions");
        StringBuffer buffer = new StringBuffer();
        buffer.append(url);
        // Next page while more pages remain, otherwise page 1
        int currentpage = 1;
        // The page argument is the last page received; with current_page 2 of total_pages 5 the
        // request asks for page 3, while with 5 of 5, or with no pagination data, it asks for page
        // 1 again.
        if (page != null && page.getMeta() != null && page.getMeta().getPagination() != null) {
            int current = page.getMeta().getPagination().getCurrent_page();
            int total = page.getMeta().getPagination().getTotal_pages();
            if (current < total) {
                currentpage = current + 1;
            }

        }
        // Query string starts here; for page 3 the URL so far ends in "?page=3&per_page=20".
        buffer.append("?page=");
        buffer.append(currentpage);
        buffer.append("&per_page=");
        buffer.append(pageSize);
        // recommends is a parameter name, not a value: passing "x" appends "&x=1".
        if (!TextUtils.isEmpty(recommends)) {
            buffer.append("&");
            buffer.append(recommends);
            buffer.append("=1");
        }
        // A null search sends only the paging and recommends parameters; otherwise each field
        // below is appended only when non-empty, in this fixed order.
        if (search != null) {
            // Values are appended as they are, without URL encoding, so the strings must already
            // be valid in a query.
            if (!TextUtils.isEmpty(search.tags)) {
                buffer.append("&tags=");
                buffer.append(search.tags);
            }
            if (!TextUtils.isEmpty(search.city_id)) {
                buffer.append("&city_id=");
                buffer.append(search.city_id);
            }
            if (!TextUtils.isEmpty(search.city_name)) {
                buffer.append("&city_name=");
                buffer.append(search.city_name);
            }
            if (!TextUtils.isEmpty(search.company_id)) {
                buffer.append("&company_id=");
                buffer.append(search.company_id);
            }
            if (!TextUtils.isEmpty(search.name)) {
                buffer.append("&name=");
                buffer.append(search.name);
            }
            if (!TextUtils.isEmpty(search.salary_type)) {
                buffer.append("&salary_type=");
                buffer.append(search.salary_type);
            }
            if (!TextUtils.isEmpty(search.is_urgent)) {
                buffer.append("&is_urgent=");
                buffer.append(search.is_urgent);
            }
            if (!TextUtils.isEmpty(search.is_temporary)) {
                buffer.append("&is_temporary=");
                buffer.append(search.is_temporary);
            }
            if (!TextUtils.isEmpty(search.is_famous)) {
                buffer.append("&is_famous=");
                buffer.append(search.is_famous);
            }
            if (!TextUtils.isEmpty(search.is_vip)) {
                buffer.append("&is_vip=");
                buffer.append(search.is_vip);
            }
            if (!TextUtils.isEmpty(search.card_return_amount)) {
                buffer.append("&card_return_amount=");
                buffer.append(search.card_return_amount);
            }
            if (!TextUtils.isEmpty(search.reward_man)) {
                buffer.append("&reward_man=");
                buffer.append(search.reward_man);
            }
            if (!TextUtils.isEmpty(search.reward_woman)) {
                buffer.append("&reward_woman=");
                buffer.append(search.reward_woman);
            }
            if (!TextUtils.isEmpty(search.sort_type)) {
                buffer.append("&sort_type=");
                buffer.append(search.sort_type);
            }

            // This recommends field comes from SearchB and is sent as its own value, separate from
            // the recommends argument appended as "=1" above.
            if (!TextUtils.isEmpty(search.recommends)) {
                buffer.append("&recommends=");
                buffer.append(search.recommends);
            }

        }

        // Logs the complete request URL with all filters before sending it.
        Logger.d("hdp", "索索条件" + buffer.toString());
        HTTPCaller.Instance().get(
                PositionP.class, buffer.toString(),
                callbackk);
    }

    @Override
    public void getPositionDetail(String positionId, final DataCallback<PositionDetailP> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // positionId is appended directly after the path's trailing slash, so "42" gives a URL
        // ending in "/api/positions/42".
        String url = UserManager.getInstance().getApiUrl("/api/positions/");
        url += positionId;

        HTTPCaller.Instance().get(
                PositionDetailP.class, url,
                callbackk);
    }

    @Override
    public void getAdminUser(final DataCallback<AdminUserP> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // Plain GET; the parsed AdminUserP goes straight to the caller.
        String url = UserManager.getInstance().getApiUrl("/api/myAdminUser");

        HTTPCaller.Instance().get(
                AdminUserP.class, url,
                callbackk);
    }

    @Override
    public void toggleFollow(String positionId, final DataCallback<BaseProtocol> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // Posts only position_id to the follow path; the same path read by GET in
        // getFollowedPositions returns the followed list.
        String url = UserManager.getInstance().getApiUrl("/api/userFollows");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        NameValuePair pair = new NameValuePair("position_id", positionId);
        list.add(pair);
        HTTPCaller.Instance().post(
                BaseProtocol.class, url, list, callbackk);
    }

    @Override
    public void getInterviewSite(String positionId, final DataCallback<InterviewSiteP> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        String url = UserManager.getInstance().getApiUrl("/api/interviewSites");
        StringBuffer buffer = new StringBuffer();
        // Always requests page 1 with 40 sites per page, and ignores pageSize, so sites beyond the
        // first 40 are never fetched here.
        buffer.append(url).append("?page=").append(1).append("&per_page=" + 40);
        // positionId is appended without a check, so null gives "position_id=null".
        buffer.append("&position_id=").append(positionId);

        HTTPCaller.Instance().get(
                InterviewSiteP.class, buffer.toString(),
                callbackk);
    }

    @Override
    public void getUserNotifies(final DataCallback<UserNotifieP> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // Plain GET; the parsed UserNotifieP goes straight to the caller.
        String url = UserManager.getInstance().getApiUrl("/api/userNotifies");

        HTTPCaller.Instance().get(
                UserNotifieP.class, url,
                callbackk);
    }

    @Override
    public void getNotifications(String type, final DataCallback<NotificationP> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // type is joined into the query as it stands, so null gives "?type=null" and an empty
        // string gives "?type=".
        String url = UserManager.getInstance().getApiUrl("/api/notifications") + "?type=" + type;

        HTTPCaller.Instance().get(
                NotificationP.class, url,
                callbackk);
    }

    @Override
    public void getFollowedPositions(PositionP page, DataCallback<PositionP> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // Same next-page rule as searchPositions applied to the followed list, with no extra
        // filters.
        String url = UserManager.getInstance().getApiUrl("/api/userFollows");
        StringBuffer buffer = new StringBuffer();
        buffer.append(url);
        int currentpage = 1;
        if (page != null && page.getMeta() != null && page.getMeta().getPagination() != null) {
            int current = page.getMeta().getPagination().getCurrent_page();
            int total = page.getMeta().getPagination().getTotal_pages();
            if (current < total) {
                currentpage = current + 1;
            }

        }
        buffer.append("?page=");
        buffer.append(currentpage);
        buffer.append("&per_page=");
        buffer.append(pageSize);
        HTTPCaller.Instance().get(
                PositionP.class, buffer.toString(),
                callbackk);
    }

    @Override
    public void logout(DataCallback<BaseProtocol> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // Sends the request as a GET; this method itself leaves the stored access token and the
        // cached user unchanged.
        String url = UserManager.getInstance().getApiUrl("/api/authorizations/destroy");
        HTTPCaller.Instance().get(
                BaseProtocol.class, url,
                callbackk);
    }

    @Override
    public void updatePassword(String phone, String verification_key, String verification_code, String password, final DataCallback<BaseProtocol> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // Posts the phone under the key user_phone, where the login and register requests use
        // phone.
        String url = UserManager.getInstance().getApiUrl("/api/user/password");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // All four are always sent.
        NameValuePair pair = new NameValuePair("user_phone", phone);
        NameValuePair pair2 = new NameValuePair("password", password);
        list.add(pair);
        list.add(pair2);
        NameValuePair pair3 = new NameValuePair("verification_key", verification_key);
        list.add(pair3);
        NameValuePair pair4 = new NameValuePair("verification_code", verification_code);
        list.add(pair4);
        HTTPCaller.Instance().post(
                BaseProtocol.class, url, list, callbackk);
    }

    @Override
    public void uploadBankCard(String imageName, byte[] imageBytes, final DataCallback<BankP> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // The reply is parsed as BankP and passed straight to the caller.
        String url = UserManager.getInstance().getApiUrl("/api/bandCardCensor");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // The image pair is added only for a non-empty imageName, while the bytes are passed to
        // postFile in every case.
        if (!TextUtils.isEmpty(imageName)) {
            NameValuePair pair2 = new NameValuePair("image", imageName, true);
            list.add(pair2);
        }

        HTTPCaller.Instance().postFile(
                BankP.class, url, list, imageBytes, callbackk);
    }

    @Override
    public void uploadIdCard(String imageName, byte[] imageBytes, String type, final DataCallback<IdCardP> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // The reply is parsed as IdCardP; imageBytes go to postFile in every case, as in
        // uploadBankCard.
        String url = UserManager.getInstance().getApiUrl("/api/idCardCensor");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // type is always sent. The image pair is added only for a non-empty imageName.
        NameValuePair pair2 = new NameValuePair("type", type);
        list.add(pair2);
        if (!TextUtils.isEmpty(imageName)) {
            NameValuePair pair1 = new NameValuePair("image", imageName, true);
            list.add(pair1);
        }

        HTTPCaller.Instance().postFile(
                IdCardP.class, url, list, imageBytes, callbackk);
    }

    @Override
    public void bindBankCard(String cardnumber, final DataCallback<BaseProtocol> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // Posts card_number to the path that getBankSummary reads with a GET.
        String url = UserManager.getInstance().getApiUrl("/api/userBanks");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        NameValuePair pair = new NameValuePair("card_number", cardnumber);
        list.add(pair);
        HTTPCaller.Instance().post(
                BaseProtocol.class, url, list, callbackk);
    }

    @Override
    public void getBankList(final DataCallback<BankSP> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // Plain GET of the bank list, parsed as BankSP like getBankSummary.
        String url = UserManager.getInstance().getApiUrl("/api/banks");
        HTTPCaller.Instance().get(
                BankSP.class, url,
                callbackk);
    }

    @Override
    public void getBankSummary(final DataCallback<BankSP> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // Same path as bindBankCard, read with GET and parsed as BankSP.
        String url = UserManager.getInstance().getApiUrl("/api/userBanks");
        HTTPCaller.Instance().get(
                BankSP.class, url,
                callbackk);
    }





    @Override
    public void getInterviews(final DataCallback<InterviewP> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // Plain GET without paging; the parsed InterviewP goes straight to the caller.
        String url = UserManager.getInstance().getApiUrl("/api/userInterviews");
        HTTPCaller.Instance().get(
                InterviewP.class, url,
                callbackk);
    }

    @Override
    public void cancelInterview(String interviewId, final DataCallback<BaseProtocol> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // Cancellation is a POST to a separate destroy path carrying user_interview_id.
        String url = UserManager.getInstance().getApiUrl("/api/userInterviews/destroy");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        NameValuePair pair = new NameValuePair("user_interview_id", interviewId);
        list.add(pair);
        HTTPCaller.Instance().post(
                BaseProtocol.class, url, list, callbackk);
    }

    @Override
    public void getWorkExperiences(final DataCallback<WorkExperienceP> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // Plain GET of the path that addWorkExperience posts to.
        String url = UserManager.getInstance().getApiUrl("/api/userPositions");
        HTTPCaller.Instance().get(
                WorkExperienceP.class, url,
                callbackk);
    }

    @Override
    public void getVersion(final DataCallback<VersionP> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        String url = UserManager.getInstance().getApiUrl("/api/versions");
        // The system filter is fixed to android; checkUpdate sends the same URL but parses the
        // reply as UpdateP instead of VersionP.
        url += "?system=android";
        HTTPCaller.Instance().get(
                VersionP.class, url,
                callbackk);
    }

    @Override
    public void addWorkExperience(String companyid, String positionid, String imageName, byte[] imageBytes, final DataCallback<BaseProtocol> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // position_id and company_id are always posted, before the image pair, and imageBytes are
        // passed to postFile.
        String url = UserManager.getInstance().getApiUrl("/api/userPositions");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        NameValuePair pair3 = new NameValuePair("position_id", positionid);
        list.add(pair3);
        NameValuePair pair4 = new NameValuePair("company_id", companyid);
        list.add(pair4);

        // Unlike the other uploads, the image pair is added even when imageName is empty.
        NameValuePair pair2 = new NameValuePair("image", imageName, true);
        list.add(pair2);

        HTTPCaller.Instance().postFile(
                BaseProtocol.class, url, list, imageBytes, callbackk);
    }

    @Override
    public void bookInterview(String positionid, String interview_site_id, String interview_at, final DataCallback<BaseProtocol> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // position_id is always posted; the site and the time are added only when non-empty, so an
        // empty interview_at sends no time field.
        String url = UserManager.getInstance().getApiUrl("/api/userInterviews");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        NameValuePair pair3 = new NameValuePair("position_id", positionid);
        list.add(pair3);
        if (!TextUtils.isEmpty(interview_site_id)) {
            NameValuePair pair4 = new NameValuePair("interview_site_id", interview_site_id);
            list.add(pair4);
        }
        if (!TextUtils.isEmpty(interview_at)) {
            NameValuePair pair5 = new NameValuePair("interview_at", interview_at);
            list.add(pair5);
        }

        HTTPCaller.Instance().post(
                BaseProtocol.class, url, list,  callbackk);
    }

    @Override
    public void getTransactions(String type, TransactionP page, DataCallback<TransactionP> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // Same next-page rule as the other lists, then an optional type filter that is added only
        // when non-empty.
        String url = UserManager.getInstance().getApiUrl("/api/userTransactions");
        StringBuffer buffer = new StringBuffer();
        buffer.append(url);
        int currentpage = 1;
        if (page != null && page.getMeta() != null && page.getMeta().getPagination() != null) {
            int current = page.getMeta().getPagination().getCurrent_page();
            int total = page.getMeta().getPagination().getTotal_pages();
            if (current < total) {
                currentpage = current + 1;
            }

        }
        buffer.append("?page=");
        buffer.append(currentpage);
        buffer.append("&per_page=");
        buffer.append(pageSize);
        if (!TextUtils.isEmpty(type)) {
            buffer.append("&type=");
            buffer.append(type);
        }

        HTTPCaller.Instance().get(
                TransactionP.class, buffer.toString(),
                callbackk);
    }

    @Override
    public void deleteBankCard(String cardnumber, final DataCallback<BaseProtocol> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // Deletion uses a POST to a separate delete path with the same card_number key used when
        // binding.
        String url = UserManager.getInstance().getApiUrl("/api/userBanks/delete");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        NameValuePair pair = new NameValuePair("card_number", cardnumber);
        list.add(pair);
        HTTPCaller.Instance().post(
                BaseProtocol.class, url, list, callbackk);
    }

    @Override
    public void getSalaryCard(final DataCallback<BankP> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // Plain GET parsed as BankP; setSalaryCard posts to this same URL.
        String url = UserManager.getInstance().getApiUrl("/api/userBanks/salary");

        HTTPCaller.Instance().get(
                BankP.class, url,
                callbackk);
    }

    @Override
    public void setSalaryCard(String cardnumber, final DataCallback<BaseProtocol> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // Same URL as getSalaryCard, but as a POST carrying card_number.
        String url = UserManager.getInstance().getApiUrl("/api/userBanks/salary");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        NameValuePair pair = new NameValuePair("card_number", cardnumber);
        list.add(pair);
        HTTPCaller.Instance().post(
                BaseProtocol.class, url, list, callbackk);
    }

    @Override
    public void getWaitingInterviews(InterviewP page, DataCallback<InterviewP> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // Same next-page rule as the other lists; the reply is parsed as InterviewP.
        String url = UserManager.getInstance().getApiUrl("/api/userPositions/wait");
        StringBuffer buffer = new StringBuffer();
        buffer.append(url);
        int currentpage = 1;
        if (page != null && page.getMeta() != null && page.getMeta().getPagination() != null) {
            int current = page.getMeta().getPagination().getCurrent_page();
            int total = page.getMeta().getPagination().getTotal_pages();
            if (current < total) {
                currentpage = current + 1;
            }

        }
        buffer.append("?page=");
        buffer.append(currentpage);
        buffer.append("&per_page=");
        buffer.append(pageSize);
        HTTPCaller.Instance().get(
                InterviewP.class, buffer.toString(),
                callbackk);
    }

    @Override
    public void getKeys(final DataCallback<keysP> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // Plain GET; the parsed keysP goes straight to the caller.
        String url = UserManager.getInstance().getApiUrl("/api/searchKeys");
        HTTPCaller.Instance().get(
                keysP.class, url,
                callbackk);
    }

    @Override
    public void getWeekly(final DataCallback<WeekP> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // Plain GET; the parsed WeekP goes straight to the caller.
        String url = UserManager.getInstance().getApiUrl("/api/userTransactions/week");
        HTTPCaller.Instance().get(
                WeekP.class, url,
                callbackk);
    }

    @Override
    public void checkUpdate(final DataCallback<UpdateP> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // Same URL as getVersion, with the reply parsed as UpdateP.
        String url = UserManager.getInstance().getApiUrl("/api/versions");
        url += "?system=android";
        HTTPCaller.Instance().get(
                UpdateP.class, url,
                callbackk);
    }

    @Override
    public void getRedEnvelope(final DataCallback<RedEnvelopeP> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // Plain GET; the parsed RedEnvelopeP goes straight to the caller.
        String url = UserManager.getInstance().getApiUrl("/api/UserRedEnvelopes");
        HTTPCaller.Instance().get(
                RedEnvelopeP.class, url,
                callbackk);
    }

    @Override
    public void getActivities(String type, final DataCallback<ActivitieP> callback) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        String url = UserManager.getInstance().getApiUrl("/api/activities");
        // type is joined as it stands, so null gives "?type=null".
        url += "?type=" + type;

        HTTPCaller.Instance().get(
                ActivitieP.class, url,
                callback);
    }

    @Override
    public void verifyIdentity(UserIdentifyB data, DataCallback<BaseProtocol> callback) {
        // data must not be null, since its fields are read directly; only non-empty fields are
        // posted.
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        String url = UserManager.getInstance().getApiUrl("/api/userIdentify");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Each identity field is added only when non-empty, so an object with every field empty
        // still sends a POST with no parameters.
        if (!TextUtils.isEmpty(data.id_card)) {
            NameValuePair param1 = new NameValuePair("id_card", data.id_card);
            list.add(param1);
        }
        if (!TextUtils.isEmpty(data.name)) {
            NameValuePair param2 = new NameValuePair("name", data.name);
            list.add(param2);
        }
        if (!TextUtils.isEmpty(data.sex)) {
            NameValuePair param3 = new NameValuePair("sex", data.sex);
            list.add(param3);
        }
        if (!TextUtils.isEmpty(data.birthday)) {
            NameValuePair param5 = new NameValuePair("birthday", data.birthday);
            list.add(param5);
        }
        if (!TextUtils.isEmpty(data.id_card_start)) {
            NameValuePair param6 = new NameValuePair("id_card_start", data.id_card_start);
            list.add(param6);
        }
        if (!TextUtils.isEmpty(data.id_card_end)) {
            NameValuePair param7 = new NameValuePair("id_card_end", data.id_card_end);
            list.add(param7);
        }


        // Card image references are added last, front before back.
        if (!TextUtils.isEmpty(data.id_card_front)) {
            NameValuePair param4 = new NameValuePair("id_card_front", data.id_card_front);
            list.add(param4);
        }

        if (!TextUtils.isEmpty(data.id_card_back)) {
            NameValuePair param7 = new NameValuePair("id_card_back", data.id_card_back);
            list.add(param7);
        }
        HTTPCaller.Instance().post(
                BaseProtocol.class, url, list, callback);
    }

    @Override
    public void withdraw(String amount, String userbankid, DataCallback<BaseProtocol> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // Posts amount and user_bank_id to the path that getTransactions reads page by page.
        String url = UserManager.getInstance().getApiUrl("/api/userTransactions");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        NameValuePair pair1 = new NameValuePair("amount", amount);
        list.add(pair1);
        NameValuePair pair = new NameValuePair("user_bank_id", userbankid);
        list.add(pair);
        HTTPCaller.Instance().post(
                BaseProtocol.class, url, list, callbackk);
    }

    @Override
    public void getTransferRecords(InterviewP page, String type, DataCallback<InterviewP> callbackk) {
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        // Same next-page rule as the other lists; the reply and the page argument use InterviewP.
        String url = UserManager.getInstance().getApiUrl("/api/transferRecords");
        StringBuffer buffer = new StringBuffer();
        buffer.append(url);
        int currentpage = 1;
        if (page != null && page.getMeta() != null && page.getMeta().getPagination() != null) {
            int current = page.getMeta().getPagination().getCurrent_page();
            int total = page.getMeta().getPagination().getTotal_pages();
            if (current < total) {
                currentpage = current + 1;
            }

        }
        buffer.append("?page=");
        buffer.append(currentpage);
        buffer.append("&per_page=");
        buffer.append(pageSize);
        // Unlike getTransactions, type is always appended, so null becomes "type=null".
        buffer.append("&type=");
        buffer.append(type);
        HTTPCaller.Instance().get(
                InterviewP.class, buffer.toString(),
                callbackk);
    }

    // type 1 logs in with a password, any other type with a verification code
    private void authorize(String phone, int type, String password, String verification_key, String verification_code, final DataCallback<RegistrationB> callbackk) {
        // Checks baseUrl again, although login and loginByCode already return early when it is
        // empty.
        if (TextUtils.isEmpty(UserManager.getInstance().baseUrl)) return;
        String url = UserManager.getInstance().getApiUrl("/api/authorizations");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        NameValuePair pair = new NameValuePair("phone", phone);
        // type is sent as text, so 1 becomes "1" and 2 becomes "2".
        NameValuePair pair2 = new NameValuePair("type", String.valueOf(type));

        list.add(pair);
        list.add(pair2);
        // Only the credentials for the chosen type are sent; a type-1 call never posts
        // verification fields, and any other type never posts password.
        if (type == 1) {
            NameValuePair pair3 = new NameValuePair("password", password);
            list.add(pair3);
        } else {
            NameValuePair pair3 = new NameValuePair("verification_key", verification_key);
            list.add(pair3);
            NameValuePair pair4 = new NameValuePair("verification_code", verification_code);
            list.add(pair4);
        }
        // Wraps the caller's callback in the same way register does, casting the raw object to
        // RegistrationB.
        DataCallback<RegistrationB> callback = new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleRegistration((RegistrationB) obj);
            }

            public void handleRegistration(RegistrationB result) {
                super.dataCallback(result);
                // Unlike register, isErrorNone is not checked here: the token is stored whenever
                // the reply and its data are non-null.
                if (result != null && result.getData() != null) {
                    UserManager.getInstance().setAccessToken(result.getData().getAccess_token());
                }
                // The caller is notified after the token update, including when the result is
                // null.
                callbackk.dataCallback(result);
            }
        };
        HTTPCaller.Instance().post(
                RegistrationB.class, url, list, callback);
    }
}
