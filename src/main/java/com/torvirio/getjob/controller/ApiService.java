/*
 * Declares every server request the app makes as an asynchronous call. Each takes its inputs and a
 * DataCallback typed with the response protocol, which receives the result. Alongside the requests
 * sit the login token state and the cached current user. The default methods only forward to the
 * abstract ones, so an implementation supplies each request once and every alias reaches it.
 */
package com.torvirio.getjob.controller;

import com.app.callback.DataCallback;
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

/**
 * The app's server requests (implemented by UserServiceImpl). The default methods are other names
 * the callers use for the same requests.
 */
public interface ApiService {

    /**
     * The token and login state belong to the implementation; callers only set and query them.
     */
    void setToken(String token);

    boolean isLogin();

    void getVerificationCode(String phone, DataCallback<VerificationCodeB> callbackk);

    void login(String phone, String password, DataCallback<RegistrationB> callbackk);

    /**
     * The code-based calls take both a verification key and the code, together with the phone
     * number.
     */
    void loginByCode(String phone, String verification_key, String verification_code, DataCallback<RegistrationB> callbackk);

    void resetPassword(String phone, String verification_key, String verification_code, DataCallback<GeneralResultP> callbackk);

    void register(String phone, String password, String verification_key, String verification_code, DataCallback<RegistrationB> callbackk);

    /**
     * Takes no callback, so the caller never learns the outcome.
     */
    void bindAccount(String type, String openid);

    void submitFeedback(String feedback, DataCallback<GeneralResultP> callbackk);

    void saveUserDetail(String name, String sex, String education, String chatNo, String idcardNo, DataCallback<BaseProtocol> callbackk);

    void getCitys(DataCallback<CitysB> callbackk);

    void getHomeButtons(DataCallback<HomeButtonP> callbackk);

    void getRecommends(DataCallback<RecommendP> callbackk);

    void getUserProfile(DataCallback<UserP> callbackk);

    /**
     * The cached user; getCurrentUser can return null, which BalanceActivity checks before use.
     */
    void saveUser(UserB user);

    UserB getCurrentUser();

    /**
     * The second overload adds a recommends string; searchPositionsWithParameters forwards to it.
     */
    void searchPositions(SearchB search, PositionP page, DataCallback<PositionP> callbackk);

    void searchPositions(SearchB search, String recommends, PositionP page, DataCallback<PositionP> callbackk);

    void getPositionDetail(String positionId, DataCallback<PositionDetailP> callbackk);

    void getAdminUser(DataCallback<AdminUserP> callbackk);

    void toggleFollow(String positionId, DataCallback<BaseProtocol> callbackk);

    void getInterviewSite(String positionId, DataCallback<InterviewSiteP> callbackk);

    void getUserNotifies(DataCallback<UserNotifieP> callbackk);

    void getNotifications(String type, DataCallback<NotificationP> callbackk);

    /**
     * Paged lists take a page object of the same protocol type as their result.
     */
    void getFollowedPositions(PositionP page, DataCallback<PositionP> callbackk);

    void logout(DataCallback<BaseProtocol> callbackk);

    void updatePassword(String phone, String verification_key, String verification_code, String password, DataCallback<BaseProtocol> callbackk);

    /**
     * Uploads send the image as a file name plus raw bytes; uploadIdCard also takes a type.
     */
    void uploadBankCard(String imageName, byte[] imageBytes, DataCallback<BankP> callbackk);

    void uploadIdCard(String imageName, byte[] imageBytes, String type, DataCallback<IdCardP> callbackk);

    void bindBankCard(String cardnumber, DataCallback<BaseProtocol> callbackk);

    void getBankList(DataCallback<BankSP> callbackk);

    void getBankSummary(DataCallback<BankSP> callbackk);

    void getInterviews(DataCallback<InterviewP> callbackk);

    void cancelInterview(String interviewId, DataCallback<BaseProtocol> callbackk);

    void getWorkExperiences(DataCallback<WorkExperienceP> callbackk);

    void getVersion(DataCallback<VersionP> callbackk);

    /**
     * AddingWorkExperienceActivity passes an empty file name and null bytes.
     */
    void addWorkExperience(String companyid, String positionid, String imageName, byte[] imageBytes, DataCallback<BaseProtocol> callbackk);

    void bookInterview(String positionid, String interview_site_id, String interview_at, DataCallback<BaseProtocol> callbackk);

    /**
     * Paged like the lists above, with a type string added.
     */
    void getTransactions(String type, TransactionP page, DataCallback<TransactionP> callbackk);

    void deleteBankCard(String cardnumber, DataCallback<BaseProtocol> callbackk);

    void getSalaryCard(DataCallback<BankP> callbackk);

    void setSalaryCard(String cardnumber, DataCallback<BaseProtocol> callbackk);

    void getWaitingInterviews(InterviewP page, DataCallback<InterviewP> callbackk);

    void getKeys(DataCallback<keysP> callbackk);

    void getWeekly(DataCallback<WeekP> callbackk);

    void checkUpdate(DataCallback<UpdateP> callbackk);

    void getRedEnvelope(DataCallback<RedEnvelopeP> callbackk);

    void getActivities(String type, DataCallback<ActivitieP> callback);

    void verifyIdentity(UserIdentifyB data, DataCallback<BaseProtocol> callback);

    void withdraw(String amount, String userbankid, DataCallback<BaseProtocol> callbackk);

    void getTransferRecords(InterviewP page, String type, DataCallback<InterviewP> callbackk);


    /**
     * requestUserInfo and fetchUserInfo both end in the same getUserProfile request.
     */
    default void requestUserInfo(DataCallback<UserP> callback) {
        getUserProfile(callback);
    }

    default void fetchUserInfo(DataCallback<UserP> callback) {
        getUserProfile(callback);
    }

    /**
     * Writes through saveUser, so both names store the user the same way.
     */
    default void setCurrentUser(UserB user) {
        saveUser(user);
    }

    default void requestActivities(String type, DataCallback<ActivitieP> callback) {
        getActivities(type, callback);
    }

    default void searchPositionsWithParameters(SearchB search, String recommends, PositionP page, DataCallback<PositionP> callback) {
        searchPositions(search, recommends, page, callback);
    }

    /**
     * No request takes the holder name or the bank; the image goes to the bank card upload under
     * the card number as file name.
     */
    default void uploadBankCard(String bankerName, String bankNo, String bankCardNo, byte[] imageBytes, final DataCallback<BaseProtocol> callback) {
        // Resolves to the three-argument upload by arity; the BankP callback is wrapped to fit the
        // BaseProtocol one.
        uploadBankCard(bankCardNo, imageBytes, new DataCallback<BankP>() {
            @Override
            public void dataCallback(BankP result) {
                // BankP reaches the caller unchanged, typed as BaseProtocol; callback is called
                // without a null check, so it must not be null.
                callback.dataCallback(result);
            }
        });
    }
}
