/*
 * Sends the app's requests to its backend, to a separate BBS host and to the WeChat OAuth service,
 * and turns each reply into a model object or a raw string. Most methods take a request model,
 * call getPostMap() on it, post that map to HttpConfig.BASE_URL plus an endpoint path through
 * ProxyFactory.getDefaultProxy(), log the status code, and hand the body to a JSONParserFactory or
 * JsonUtil parser only when the code is 200; any other code gives null. A few methods upload a
 * file or byte array, download an asset, issue GET requests, or take a ready-made parameter map
 * instead of a model. The class keeps no state between calls; the only outside value read at call
 * time is the current user's uid from User.getInstance(), which goes into the avatar upload URL.
 * Transport and parsing errors propagate as the declared exceptions, except in the two heart-rate
 * switch methods, which catch them and return null.
 */
package com.mobile.chilinehealth.utils;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.HttpResult;
import com.mobile.chilinehealth.http.ProxyFactory;
import com.mobile.chilinehealth.http.model.AddFriendPost;
import com.mobile.chilinehealth.http.model.AgreeAddFriendPost;
import com.mobile.chilinehealth.http.model.AppVersionReturn;
import com.mobile.chilinehealth.http.model.BasePost;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.ChangePasswordPost;
import com.mobile.chilinehealth.http.model.CoverPost;
import com.mobile.chilinehealth.http.model.CoverReturn;
import com.mobile.chilinehealth.http.model.DailyTargetPost;
import com.mobile.chilinehealth.http.model.FeedbackPost;
import com.mobile.chilinehealth.http.model.GetFriendListPost;
import com.mobile.chilinehealth.http.model.GetFriendListReturn;
import com.mobile.chilinehealth.http.model.GetPictureInfoByIdPost;
import com.mobile.chilinehealth.http.model.GetPictureInfoByIdReturn;
import com.mobile.chilinehealth.http.model.GetPictureListByCityPost;
import com.mobile.chilinehealth.http.model.GetPictureListOfUserPost;
import com.mobile.chilinehealth.http.model.GetPictureListOfUserReturn;
import com.mobile.chilinehealth.http.model.GetPictureListReturn;
import com.mobile.chilinehealth.http.model.GetUserInfoPost;
import com.mobile.chilinehealth.http.model.GetUserInfoReturn;
import com.mobile.chilinehealth.http.model.LoginPost;
import com.mobile.chilinehealth.http.model.LoginReturn;
import com.mobile.chilinehealth.http.model.LogoutPost;
import com.mobile.chilinehealth.http.model.LovePicturePost;
import com.mobile.chilinehealth.http.model.ManualAddSleepost;
import com.mobile.chilinehealth.http.model.ManualAddSportPost;
import com.mobile.chilinehealth.http.model.RecommendFriendListPost;
import com.mobile.chilinehealth.http.model.RegisterPost;
import com.mobile.chilinehealth.http.model.RegisterReturn;
import com.mobile.chilinehealth.http.model.RegvalidateemailPost;
import com.mobile.chilinehealth.http.model.SearchFriendListPost;
import com.mobile.chilinehealth.http.model.SearchNearbyFriendListPost;
import com.mobile.chilinehealth.http.model.UpdateUserInfoPost;
import com.mobile.chilinehealth.http.model.UploadAvatarReturn;
import com.mobile.chilinehealth.http.model.UploadBIPost;
import com.mobile.chilinehealth.http.model.UploadFamilyGroupPost;
import com.mobile.chilinehealth.http.model.UploadLocationPost;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import com.mobile.chilinehealth.http.Asset;
import com.mobile.chilinehealth.http.ProgressCallback;
import com.mobile.chilinehealth.http.model.BindDevicePost;
import com.mobile.chilinehealth.http.model.CommentSportAndSleepRecordPost;
import com.mobile.chilinehealth.http.model.DeleteFriendPost;
import com.mobile.chilinehealth.http.model.GetAvatarByAccountPost;
import com.mobile.chilinehealth.http.model.GetAvatarByAccountReturn;
import com.mobile.chilinehealth.http.model.GetAvatarByUidPost;
import com.mobile.chilinehealth.http.model.GetAwardCountPost;
import com.mobile.chilinehealth.http.model.GetAwardCountReturn;
import com.mobile.chilinehealth.http.model.GetAwardPost;
import com.mobile.chilinehealth.http.model.GetAwardReturn;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataPost;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataReturn;
import com.mobile.chilinehealth.http.model.GetDailyTargetPost;
import com.mobile.chilinehealth.http.model.GetDailyTargetReturn;
import com.mobile.chilinehealth.http.model.GetPersonalDataNewReturn;
import com.mobile.chilinehealth.http.model.GetPersonalDataPost;
import com.mobile.chilinehealth.http.model.GetPersonalDataReturn;
import com.mobile.chilinehealth.http.model.GetPushMessagePost;
import com.mobile.chilinehealth.http.model.GetPushMessageReturn;
import com.mobile.chilinehealth.http.model.GetRelationStatusPost;
import com.mobile.chilinehealth.http.model.GetRelationStatusReturn;
import com.mobile.chilinehealth.http.model.GetSecurityAndPrivacyPost;
import com.mobile.chilinehealth.http.model.GetSecurityAndPrivacyReturn;
import com.mobile.chilinehealth.http.model.GetSportAndSleepCommentPost;
import com.mobile.chilinehealth.http.model.GetSportAndSleepCommentReturn;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessagePost;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessageReturn;
import com.mobile.chilinehealth.http.model.ReadPushMessagePost;
import com.mobile.chilinehealth.http.model.RegainPasswordPost;
import com.mobile.chilinehealth.http.model.RegisterPushMessagePost;
import com.mobile.chilinehealth.http.model.SetSecurityAndPrivacydPost;
import com.mobile.chilinehealth.http.model.ShareMessagePost;
import com.mobile.chilinehealth.http.model.SyncSportAndSleepToServerPost;
import com.mobile.chilinehealth.http.model.UploadSharePictureReturn;
import com.mobile.chilinehealth.http.model.BBSLoginPost;
import com.mobile.chilinehealth.http.model.BBSLoginReturn;
import com.mobile.chilinehealth.http.model.DeleteFriendDynamicPost;
import com.mobile.chilinehealth.http.model.DeletePushMessagePost;
import com.mobile.chilinehealth.http.model.DeletePushMessageReturn;
import com.mobile.chilinehealth.http.model.GetDeviceImageVersionPost;
import com.mobile.chilinehealth.http.model.GetDeviceInfoPost;
import com.mobile.chilinehealth.http.model.GetDeviceInfoReturn;
import com.mobile.chilinehealth.http.model.GetFriendDynamicCommentPost;
import com.mobile.chilinehealth.http.model.GetFriendDynamicCommentsReturn;
import com.mobile.chilinehealth.http.model.GetFriendDynamicPost;
import com.mobile.chilinehealth.http.model.GetFriendDynamicReturn;
import com.mobile.chilinehealth.http.model.GetMessageTextAreaPost;
import com.mobile.chilinehealth.http.model.GetMessageTextAreaReturn;
import com.mobile.chilinehealth.http.model.GetMyReplyCountReturn;
import com.mobile.chilinehealth.http.model.GetMyReplyListReturn;
import com.mobile.chilinehealth.http.model.GetMyReplyPost;
import com.mobile.chilinehealth.http.model.GetNFCStartModelPost;
import com.mobile.chilinehealth.http.model.GetNFCStartModelReturn;
import com.mobile.chilinehealth.http.model.GetNFCVcardPost;
import com.mobile.chilinehealth.http.model.GetNFCVcardReturn;
import com.mobile.chilinehealth.http.model.GetReplyDynamicCommentPost;
import com.mobile.chilinehealth.http.model.GetReplyDynamicCommentReturn;
import com.mobile.chilinehealth.http.model.GetReplyDynamicPost;
import com.mobile.chilinehealth.http.model.GetServerTimeReturn;
import com.mobile.chilinehealth.http.model.GetTodayWeatherInfoPost;
import com.mobile.chilinehealth.http.model.GetTodayWeatherInfoReturn;
import com.mobile.chilinehealth.http.model.GetVersionUpdatePost;
import com.mobile.chilinehealth.http.model.PraiseFriendDynamicPost;
import com.mobile.chilinehealth.http.model.UnBindDevicePost;
import com.mobile.chilinehealth.http.model.UploadCityPost;
import com.mobile.chilinehealth.http.model.UploadClientDeviceInfoPost;
import com.mobile.chilinehealth.http.model.UploadCountryCodePost;
import com.mobile.chilinehealth.http.model.UploadDeviceBatteryPost;
import com.mobile.chilinehealth.http.model.UploadNFCStartModelPost;
import com.mobile.chilinehealth.http.model.UploadNFCVcardPost;
import com.mobile.chilinehealth.http.model.UploadVersionUpdatePost;
import com.mobile.chilinehealth.http.model.UploadWeatherInfoPost;
import com.mobile.chilinehealth.http.model.GetAddRunReturn;
import com.mobile.chilinehealth.http.model.GetLostPhoneSettingPost;
import com.mobile.chilinehealth.http.model.GetOneStepShareContentPost;
import com.mobile.chilinehealth.http.model.GetOneStepShareContentReturn;
import com.mobile.chilinehealth.http.model.GetPasswordByPhonePost;
import com.mobile.chilinehealth.http.model.GetPersonalCommentListPost;
import com.mobile.chilinehealth.http.model.GetPersonalCommentListReturn;
import com.mobile.chilinehealth.http.model.GetRunAddPost;
import com.mobile.chilinehealth.http.model.GetRunAwardPost;
import com.mobile.chilinehealth.http.model.GetRunAwardReturn;
import com.mobile.chilinehealth.http.model.GetRunCommentListPost;
import com.mobile.chilinehealth.http.model.GetRunCommentListReturn;
import com.mobile.chilinehealth.http.model.GetRunDescriptionVersionTwoPost;
import com.mobile.chilinehealth.http.model.GetRunDescriptionVersionTwoReturn;
import com.mobile.chilinehealth.http.model.GetRunDetailDataPost;
import com.mobile.chilinehealth.http.model.GetRunDetailDataReturn;
import com.mobile.chilinehealth.http.model.GetSportModeShowTypePost;
import com.mobile.chilinehealth.http.model.GetVerificationCodeForEmailPost;
import com.mobile.chilinehealth.http.model.GetVerificationCodeForPhonePost;
import com.mobile.chilinehealth.http.model.GetVerificationPost;
import com.mobile.chilinehealth.http.model.GetVerificationReturn;
import com.mobile.chilinehealth.http.model.PraiseCountPost;
import com.mobile.chilinehealth.http.model.PraiseCountReturn;
import com.mobile.chilinehealth.http.model.PraiseListPost;
import com.mobile.chilinehealth.http.model.PraiseListReturn;
import com.mobile.chilinehealth.http.model.ReadDynamicCommentPost;
import com.mobile.chilinehealth.http.model.ReplyPersonalCommentPost;
import com.mobile.chilinehealth.http.model.ReplyPersonalCommentReturn;
import com.mobile.chilinehealth.http.model.ReplyRunCommentPost;
import com.mobile.chilinehealth.http.model.ReplyRunCommentReturn;
import com.mobile.chilinehealth.http.model.RunListVersionTwoPost;
import com.mobile.chilinehealth.http.model.RunListVersionTwoReturn;
import com.mobile.chilinehealth.http.model.SearchRunVersionTwoPost;
import com.mobile.chilinehealth.http.model.SearchRunVersionTwoReturn;
import com.mobile.chilinehealth.http.model.SetepRunInfoPost;
import com.mobile.chilinehealth.http.model.SetepRunInfoReturn;
import com.mobile.chilinehealth.http.model.UploadScreenLightPost;
import com.mobile.chilinehealth.http.model.UploadSleepModeShowTypePost;
import com.mobile.chilinehealth.http.model.UploadSportModeShowTypePost;
import com.mobile.chilinehealth.http.model.VerifyEmailBindPhonePost;
import com.mobile.chilinehealth.http.model.VerifyPhoneBindEmaiPost;
import com.mobile.chilinehealth.http.model.VerifyRunUserPost;
import com.mobile.chilinehealth.http.model.VerifyRunUserReturn;
import com.mobile.chilinehealth.model.LostphoneSettingReturn;
import com.mobile.chilinehealth.model.ScreenLightReturn;
import com.mobile.chilinehealth.model.ScreenLightupShowTypesReturn;
import com.mobile.chilinehealth.model.SleepModeShowTypesReturn;
import com.mobile.chilinehealth.model.SportModeShowTypesReturn;
import com.mobile.chilinehealth.http.model.CollectFriendDynamicPost;
import com.mobile.chilinehealth.http.model.CollectFriendDynamicReturn;
import com.mobile.chilinehealth.http.model.FunnyRankListPost;
import com.mobile.chilinehealth.http.model.FunnyRankListReturn;
import com.mobile.chilinehealth.http.model.GetAllLiteUserInfoPost;
import com.mobile.chilinehealth.http.model.GetAllLiteUserInfoReturn;
import com.mobile.chilinehealth.http.model.GetFriendGroupReturn;
import com.mobile.chilinehealth.http.model.GetHeroListPost;
import com.mobile.chilinehealth.http.model.GetHeroListReturn;
import com.mobile.chilinehealth.http.model.GetLastTimestampPost;
import com.mobile.chilinehealth.http.model.GetLastTimestampReturn;
import com.mobile.chilinehealth.http.model.GetMainUserPost;
import com.mobile.chilinehealth.http.model.GetMeasureDataPost;
import com.mobile.chilinehealth.http.model.GetMeasureDataReturn;
import com.mobile.chilinehealth.http.model.GetOneTrendTypePost;
import com.mobile.chilinehealth.http.model.GetRunFriendListPost;
import com.mobile.chilinehealth.http.model.GetRunFriendListReturn;
import com.mobile.chilinehealth.http.model.GetTrendDataReturn;
import com.mobile.chilinehealth.http.model.GetTwoTrendTypePost;
import com.mobile.chilinehealth.http.model.MyGroupPost;
import com.mobile.chilinehealth.http.model.OneWeekBestRecordPost;
import com.mobile.chilinehealth.http.model.OneWeekBestRecordReturn;
import com.mobile.chilinehealth.http.model.UpdateAllLiteUserInfoPost;
import com.mobile.chilinehealth.http.model.UploadEmergencyContactPost;
import com.mobile.chilinehealth.http.model.UploadLostPhoneSettingPost;
import com.mobile.chilinehealth.http.model.UploadManualData;
import com.mobile.chilinehealth.http.model.UploadMyFriendGroupPost;
import com.mobile.chilinehealth.http.model.UploadRatingPost;
import com.mobile.chilinehealth.http.model.UploadRunFriendListPost;
import com.mobile.chilinehealth.http.model.UploadRunFriendListReturn;
import com.mobile.chilinehealth.http.model.UploadScreenLightupShowTypePost;
import com.mobile.chilinehealth.http.model.UploadScreenShowTypePost;
import com.mobile.chilinehealth.model.EmergencyContactReturn;
import com.mobile.chilinehealth.model.ScreenRolltitlesReturn;
import com.mobile.chilinehealth.model.ScreenShowTypeReturn;
import com.mobile.chilinehealth.http.model.AgreeaddFamilyPost;
import com.mobile.chilinehealth.http.model.AgreeaddFamilyReturn;
import com.mobile.chilinehealth.http.model.CaringFamilyControlSyncPost;
import com.mobile.chilinehealth.http.model.CoverPromotePost;
import com.mobile.chilinehealth.http.model.CoverPromoteReturn;
import com.mobile.chilinehealth.http.model.DeleteCommentPost;
import com.mobile.chilinehealth.http.model.DeleteCommentReturn;
import com.mobile.chilinehealth.http.model.DeleteFriendDynamicCommentPost;
import com.mobile.chilinehealth.http.model.DeleteRunCommentPost;
import com.mobile.chilinehealth.http.model.DeleteRunCommentReturn;
import com.mobile.chilinehealth.http.model.GetAutoRunInfoPost;
import com.mobile.chilinehealth.http.model.GetAutoRunInfoReturn;
import com.mobile.chilinehealth.http.model.GetBondedUserPost;
import com.mobile.chilinehealth.http.model.GetBondedUserReturn;
import com.mobile.chilinehealth.http.model.GetClubMemberListPost;
import com.mobile.chilinehealth.http.model.GetClubMemberListReturn;
import com.mobile.chilinehealth.http.model.GetClubVerificationCodePost;
import com.mobile.chilinehealth.http.model.GetFamilyGroupReturn;
import com.mobile.chilinehealth.http.model.GetFamilyHealthGramPost;
import com.mobile.chilinehealth.http.model.GetFamilyHealthGramReturn;
import com.mobile.chilinehealth.http.model.GetFamilyListPost;
import com.mobile.chilinehealth.http.model.GetFamilyListReturn;
import com.mobile.chilinehealth.http.model.GetHealthReportInfoPost;
import com.mobile.chilinehealth.http.model.GetHealthReportInfoReturn;
import com.mobile.chilinehealth.http.model.GetLRFPost;
import com.mobile.chilinehealth.http.model.GetLRFPresentInfoReturn;
import com.mobile.chilinehealth.http.model.GetLRFRaceAwardInfoReturn;
import com.mobile.chilinehealth.http.model.GetLRFRunPayProcessReturn;
import com.mobile.chilinehealth.http.model.GetRunCertificatePost;
import com.mobile.chilinehealth.http.model.GetRunCertificateReturn;
import com.mobile.chilinehealth.http.model.GetRunReportPost;
import com.mobile.chilinehealth.http.model.GetRunReportReturn;
import com.mobile.chilinehealth.http.model.JoinClubByCodePost;
import com.mobile.chilinehealth.http.model.JoinClubByCodeReturn;
import com.mobile.chilinehealth.http.model.ManageFamilyGroupPost;
import com.mobile.chilinehealth.http.model.NewSyncSportAndSleepToServerPost;
import com.mobile.chilinehealth.http.model.SetepClubInfoPost;
import com.mobile.chilinehealth.http.model.ShareRunDetailToBBSPost;
import com.mobile.chilinehealth.http.model.ThirdLoginPost;
import com.mobile.chilinehealth.http.model.UpdateFamilyListGroupPost;
import com.mobile.chilinehealth.http.model.UploadCompanyRunPost;
import com.mobile.chilinehealth.http.model.UploadCompanyRunReturn;
import com.mobile.chilinehealth.http.model.UploadFactoryResetPost;
import com.mobile.chilinehealth.http.model.UploadLostDeviceSettingPost;
import com.mobile.chilinehealth.http.model.AgreeClubRequestPost;
import com.mobile.chilinehealth.http.model.ClubListPost;
import com.mobile.chilinehealth.http.model.ClublistReturn;
import com.mobile.chilinehealth.http.model.CollectHealthReportPost;
import com.mobile.chilinehealth.http.model.CollectHealthReportReturn;
import com.mobile.chilinehealth.http.model.DeleteClubMemberPost;
import com.mobile.chilinehealth.http.model.DeleteCollectListPost;
import com.mobile.chilinehealth.http.model.EditClubGroupPost;
import com.mobile.chilinehealth.http.model.GetActivityCommentPost;
import com.mobile.chilinehealth.http.model.GetActivityCommentReturn;
import com.mobile.chilinehealth.http.model.GetClubActivityDetailPost;
import com.mobile.chilinehealth.http.model.GetClubActivityDetailReturn;
import com.mobile.chilinehealth.http.model.GetClubActivityPost;
import com.mobile.chilinehealth.http.model.GetClubActivityReturn;
import com.mobile.chilinehealth.http.model.GetClubConversationListPost;
import com.mobile.chilinehealth.http.model.GetClubConversationListReturn;
import com.mobile.chilinehealth.http.model.GetClubDescriptionPost;
import com.mobile.chilinehealth.http.model.GetClubDescriptionReturn;
import com.mobile.chilinehealth.http.model.GetClubDynamicPost;
import com.mobile.chilinehealth.http.model.GetClubMemberGroupReturn;
import com.mobile.chilinehealth.http.model.GetClubMessagePost;
import com.mobile.chilinehealth.http.model.GetClubMessageReturn;
import com.mobile.chilinehealth.http.model.GetClubRankListReturn;
import com.mobile.chilinehealth.http.model.GetClubSetUpInfoPost;
import com.mobile.chilinehealth.http.model.GetClubSetUpInfoReturn;
import com.mobile.chilinehealth.http.model.GetHealthReportListPost;
import com.mobile.chilinehealth.http.model.GetHealthReportListReturn;
import com.mobile.chilinehealth.http.model.GetMoreMyClubListReturn;
import com.mobile.chilinehealth.http.model.GetclubinfoReturn;
import com.mobile.chilinehealth.http.model.JoinClubByRequestPost;
import com.mobile.chilinehealth.http.model.MarkNewConversationPost;
import com.mobile.chilinehealth.http.model.PostActivityPost;
import com.mobile.chilinehealth.http.model.QuitClubPost;
import com.mobile.chilinehealth.http.model.ReplyActivityCommentPost;
import com.mobile.chilinehealth.http.model.ReplyConversationPost;
import com.mobile.chilinehealth.http.model.UpdateClubGroupPost;
import com.mobile.chilinehealth.http.model.UpdateClubInfoPost;
import com.mobile.chilinehealth.http.model.WeiXinInfoReturn;
import com.mobile.chilinehealth.http.model.WeiXinReurn;
import com.mobile.chilinehealth.model.GroupSelectedInfo;
import org.json.JSONObject;
import com.mobile.chilinehealth.http.model.CreateAlbumPost;
import com.mobile.chilinehealth.http.model.CreateAlbumReturn;
import com.mobile.chilinehealth.http.model.DeleteRunCertificatePost;
import com.mobile.chilinehealth.http.model.DeleteRunCertificateReturn;
import com.mobile.chilinehealth.http.model.FriendRankReturn;
import com.mobile.chilinehealth.http.model.GetAlbumDetailPost;
import com.mobile.chilinehealth.http.model.GetAlbumDetailReturn;
import com.mobile.chilinehealth.http.model.GetAlbumHomePost;
import com.mobile.chilinehealth.http.model.GetAlbumHomeReturn;
import com.mobile.chilinehealth.http.model.GetCertificateMessagePost;
import com.mobile.chilinehealth.http.model.GetCertificateMessageReturn;
import com.mobile.chilinehealth.http.model.GetGPSDatadetailPost;
import com.mobile.chilinehealth.http.model.GetGPSDatadetailReturn;
import com.mobile.chilinehealth.http.model.GetGPSdataPost;
import com.mobile.chilinehealth.http.model.GetGPSdataReturn;
import com.mobile.chilinehealth.http.model.GetHealthResultPost;
import com.mobile.chilinehealth.http.model.GetHealthResultReturn;
import com.mobile.chilinehealth.http.model.GetInviteInfoPost;
import com.mobile.chilinehealth.http.model.GetInviteInfoReturn;
import com.mobile.chilinehealth.http.model.GetMyAlbumDetailReturn;
import com.mobile.chilinehealth.http.model.GetMyAlbumHomePost;
import com.mobile.chilinehealth.http.model.GetMyAlbumHomeReturn;
import com.mobile.chilinehealth.http.model.GetMyAlbumPost;
import com.mobile.chilinehealth.http.model.GetMyAlbumReturn;
import com.mobile.chilinehealth.http.model.GetPersonalRunCertificatePost;
import com.mobile.chilinehealth.http.model.GetPersonalRunCertificateReturn;
import com.mobile.chilinehealth.http.model.GetRunDynamicCommentPost;
import com.mobile.chilinehealth.http.model.GetRunDynamicCommentsReturn;
import com.mobile.chilinehealth.http.model.GetRunDynamicPost;
import com.mobile.chilinehealth.http.model.GetRunDynamicPrayListReturn;
import com.mobile.chilinehealth.http.model.GetRunDynamicReturn;
import com.mobile.chilinehealth.http.model.LoveFriendDynamicPost;
import com.mobile.chilinehealth.http.model.LoveFriendDynamicReturn;
import com.mobile.chilinehealth.http.model.RunRankReturn;
import com.mobile.chilinehealth.http.model.SearchRunFriendPost;
import com.mobile.chilinehealth.http.model.SearchRunFriendReturn;
import com.mobile.chilinehealth.http.model.UploadPicturePost;
import com.mobile.chilinehealth.http.model.UploadPictureReturn;
import com.mobile.chilinehealth.http.model.UploadRunDynamicPost;
import com.mobile.chilinehealth.http.model.UploadTrancePost;
import com.mobile.chilinehealth.model.GetActivityLinkPost;
import com.mobile.chilinehealth.model.GetActivityLinkReturn;
import com.mobile.chilinehealth.model.GetMyAlbumDetailPost;
import com.mobile.chilinehealth.model.GetQrcodePost;
import com.mobile.chilinehealth.model.GetQrcodeReturn;
import com.mobile.chilinehealth.http.model.AdvertisementReturn;
import com.mobile.chilinehealth.http.model.DeleteTeamMemberPost;
import com.mobile.chilinehealth.http.model.GetGPSAdPost;
import com.mobile.chilinehealth.http.model.GetGPSAdReturn;
import com.mobile.chilinehealth.http.model.GetGPSheartBindAdPost;
import com.mobile.chilinehealth.http.model.GetGPSheartBindAdReturn;
import com.mobile.chilinehealth.http.model.GetHealthMainInfoNewReturn;
import com.mobile.chilinehealth.http.model.GetHealthMainInfoPost;
import com.mobile.chilinehealth.http.model.GetHealthMainInfoReturn;
import com.mobile.chilinehealth.http.model.GetHealthOtherDataPost;
import com.mobile.chilinehealth.http.model.GetHealthOtherDataReturn;
import com.mobile.chilinehealth.http.model.GetHealthSleepDataPost;
import com.mobile.chilinehealth.http.model.GetHealthSleepDataReturn;
import com.mobile.chilinehealth.http.model.GetHealthSportDataDetailPost;
import com.mobile.chilinehealth.http.model.GetHealthSportDataDetailReturn;
import com.mobile.chilinehealth.http.model.GetHealthSportDataPost;
import com.mobile.chilinehealth.http.model.GetHealthSportDataReturn;
import com.mobile.chilinehealth.http.model.GetRunIdPost;
import com.mobile.chilinehealth.http.model.GetRunIdReturn;
import com.mobile.chilinehealth.http.model.GetTeamMemberPost;
import com.mobile.chilinehealth.http.model.GetTeamMemberReturn;
import com.mobile.chilinehealth.http.model.GetTeamRankPost;
import com.mobile.chilinehealth.http.model.GetTeamRankReturn;
import com.mobile.chilinehealth.http.model.GetWeChatStatusPost;
import com.mobile.chilinehealth.http.model.GetWeChatStatusReturn;
import com.mobile.chilinehealth.http.model.HeartRateDataReturn;
import com.mobile.chilinehealth.http.model.HeartRateReturn;
import com.mobile.chilinehealth.http.model.HeartRateSwitchReturn;
import com.mobile.chilinehealth.http.model.QuitClubTeamPost;
import com.mobile.chilinehealth.http.model.SetTeamSuperviorPost;
import com.mobile.chilinehealth.http.model.TableLapDataReturn;
import com.mobile.chilinehealth.http.model.TableLapReturn;
import com.mobile.chilinehealth.http.model.UpLoadHealthMainInfoPost;
import com.mobile.chilinehealth.http.model.UpLoadHealthMainInfoReturn;
import com.mobile.chilinehealth.http.model.UpLoadHealthSleepDataPost;
import com.mobile.chilinehealth.http.model.UpLoadHealthSleepDataReturn;
import com.mobile.chilinehealth.http.model.UploadHealthOtherDataPost;
import com.mobile.chilinehealth.http.model.UploadHealthOtherDataReturn;
import com.mobile.chilinehealth.http.model.UploadHealthSportDataPost;
import com.mobile.chilinehealth.http.model.UploadHealthSportDataReturn;
import com.mobile.chilinehealth.log.Log;
import com.mobile.chilinehealth.model.GetUserDeviceInfoPost;
import com.mobile.chilinehealth.model.GetUserDeviceInfoReturn;

/**
 * Wraps HTTP calls to the server: each request method posts a model to an API endpoint
 * and parses the reply, returning null when the server does not answer with code 200.
 */
public class PYHHttpServerUtils {

    private static final String KEY = "result";
    
	/**
	 * Registers an account by posting the map from registerPost.getPostMap() to api/register and,
	 * on a 200 reply, handing the body to JSONParserFactory.parserRegister. Any other status, for
	 * example 400 or 500, leaves registerResult at null, so callers must null-check before reading
	 * any field of the result.
	 */
	public static RegisterReturn getRegister(RegisterPost registerPost) throws ConnectionException, IOException, Exception {
		// Starts as null so that a reply with any status other than 200 falls straight through to
		// the return without a parsed object.
		RegisterReturn registerResult = null;
		// The URL is BASE_URL with the endpoint path appended directly. There is no catch block in
		// this method, so anything post throws reaches the caller before the status check runs.
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/register", registerPost.getPostMap());
		// Only the numeric status code is logged here, not the body.
		LogUtils.logDebug("***response code=" + result.getCode());
		// 200 is the one code treated as success; a 201 or a 304 would also end in a null result.
		if(result.getCode() == 200) {
			// Parsing runs only after the status check, so a parser exception can only arise for a
			// 200 reply.
			registerResult = JSONParserFactory.parserRegister(result.getValue());
		}
		return registerResult;
	}
	
	/**
	 * Logs in through api/login with the map from loginPost. A 200 body is read by parserLogin,
	 * while getLoginNew and getThirdLogin read theirs with parserLogin2, so the three login calls
	 * do not share one parser. A null return means the server answered with a status other than
	 * 200.
	 */
	public static LoginReturn getLogin(LoginPost loginPost) throws ConnectionException, IOException, Exception {
		LoginReturn loginResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/login", loginPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			loginResult = JSONParserFactory.parserLogin(result.getValue());
		}
		return loginResult;
	}
	
	/**
	 * Posts the login map to api/loginnew and reads a 200 body with parserLogin2, the same parser
	 * getThirdLogin uses, so both return LoginReturn objects built by one routine.
	 */
	public static LoginReturn getLoginNew(LoginPost loginPost,SharedPreferencesSettings pref) throws ConnectionException, IOException, Exception {
		LoginReturn loginResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/loginnew", loginPost.getPostMap());
		// This log line writes the whole response body after the code, unlike the plain code-only
		// log lines used by most methods in this class.
		LogUtils.logDebug("***api/loginnew response code=" + result.getCode()+"response:"+result.getValue());
		if(result.getCode() == 200) {
			loginResult = JSONParserFactory.parserLogin2(result.getValue());
		}
		return loginResult;
	}

	/**
	 * 发送验证邮件
	 */
	public static BaseReturn sendregvalidateemail(RegvalidateemailPost mPost) throws ConnectionException, IOException, Exception {
		// Posts the map from mPost to api/sendregvalidateemail. A 200 body goes through
		// parserregvalidateemail rather than the generic parserBaseReturn that most BaseReturn
		// methods here use, so changes to that generic parser do not affect this call.
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/sendregvalidateemail", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserregvalidateemail(result.getValue());
		}
		return baseResult;
	}

	/**
	 * Logs out by posting logoutPost's map to api/logout; a 200 body is read as a BaseReturn by
	 * parserBaseReturn, and any other status returns null without reading the body.
	 */
	public static BaseReturn getLogout(LogoutPost logoutPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/logout", logoutPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}

	/**
	 * Sends the map from uploadBIPost to api/uploadbinew and returns the parserBaseReturn result
	 * for a 200 reply, or null for any other status.
	 */
	public static BaseReturn getUploadBI(UploadBIPost uploadBIPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/uploadbinew", uploadBIPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}

	/**
	 * Submits a password change to api/changepassword. A null result only says the status was not
	 * 200; whether the change took effect on a 200 reply has to be read from the returned
	 * BaseReturn.
	 */
	public static BaseReturn getChangePassword(ChangePasswordPost changePasswordPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/changepassword", changePasswordPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}
	
	/**
	 * Posts feedback from feedbackPost to api/feedback; the reply is read by parserBaseReturn when
	 * the status is 200, otherwise null comes back.
	 */
	public static BaseReturn getFeedback(FeedbackPost feedbackPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/feedback", feedbackPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}
	
	/**
	 * Uploads the file at filePath as the current user's avatar. The URL is BASE_URL plus
	 * api/uploadavatar/ plus User.getInstance().getUid(), so with a uid of 42 it ends in
	 * api/uploadavatar/42, which means the user must be set before this runs. Two form fields
	 * travel with the file: isRegister, passed through unchanged, and phoneType set to the text 1.
	 */
	public static UploadAvatarReturn getUploadAvatar(String filePath , String isRegister) throws ConnectionException, IOException, Exception {
		UploadAvatarReturn uploadAvatarResult = null;
		// The URL is built once for this log line and again for the upload call below; both reads
		// of the uid happen during this one call.
		LogUtils.logDebug("***url=" + HttpConfig.BASE_URL + "api/uploadavatar/" + User.getInstance().getUid());
		// A new HashMap on each call, so concurrent uploads never share their form fields.
		Map<String,String> map=new HashMap<String, String>();
		map.put("isRegister", isRegister);
		// String.valueOf(1) yields the text 1, the same value the byte-array overload sends.
		map.put("phoneType",  String.valueOf(1));
		// new File(filePath) only wraps the path string; the file is first read inside upload, so
		// a bad path surfaces there rather than here.
		HttpResult<String> result = ProxyFactory.getDefaultProxy().upload(HttpConfig.BASE_URL + "api/uploadavatar/" + User.getInstance().getUid(), new File(filePath),map,null);
		LogUtils.logDebug("***upload avatar response code=" + result.getCode());
		if(result.getCode() == 200) {
			// Logs the HttpResult object itself, whereas the byte-array overload below logs the
			// body string.
			LogUtils.logDebug("***response str=" + result);
			uploadAvatarResult = JSONParserFactory.parserUploadAvatar(
					result.getValue());
		}
		return uploadAvatarResult;
	}
	
	/**
	 * Same avatar upload as the file-path overload, but the image comes from content in memory;
	 * the URL, isRegister and phoneType fields are built the same way and the reply goes through
	 * the same parserUploadAvatar.
	 */
	public static UploadAvatarReturn getUploadAvatar(byte[] content , String isRegister) throws ConnectionException, IOException, Exception {
		UploadAvatarReturn uploadAvatarResult = null;
		LogUtils.logDebug("***url=" + HttpConfig.BASE_URL + "api/uploadavatar/" + User.getInstance().getUid());
		Map<String,String> map=new HashMap<String, String>();
		map.put("isRegister", isRegister);
		map.put("phoneType",  String.valueOf(1));
		HttpResult<String> result = ProxyFactory.getDefaultProxy().upload(HttpConfig.BASE_URL + "api/uploadavatar/" + User.getInstance().getUid(), content,map,null);
		LogUtils.logDebug("***upload avatar response code=" + result.getCode());
		if(result.getCode() == 200) {
			// The body is read once into str so the same text is both logged and parsed.
			String str = result.getValue();
			LogUtils.logDebug("***response str=" + str);
			uploadAvatarResult = JSONParserFactory.parserUploadAvatar(str);
		}
		return uploadAvatarResult;
	}
	
	/**
	 * Pushes edited profile fields from updateUserInfoPost to api/updateuserinfo; a 200 reply is
	 * parsed into a BaseReturn, any other status into null.
	 */
	public static BaseReturn getUpdateUserInfo(UpdateUserInfoPost updateUserInfoPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/updateuserinfo", updateUserInfoPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}
	
	/**
	 * Sends the family group map to api/uploadfamilylistgroup and returns the generic BaseReturn
	 * from a 200 reply, or null otherwise.
	 */
	public static BaseReturn getUpdateFamilyGroupInfo(UploadFamilyGroupPost uploadFamilyGroupPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/uploadfamilylistgroup", uploadFamilyGroupPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}
	
	/**
	 * Fetches profile data from api/getuserinfo. getUserInfoNew and getUserListInfo post the same
	 * GetUserInfoPost model to other paths but reuse parserGetUserInfo, so all three produce
	 * GetUserInfoReturn objects built by one parser and a change to that parser touches all three.
	 */
	public static GetUserInfoReturn getUserInfo(GetUserInfoPost getUserInfoPost) throws ConnectionException, IOException, Exception {
		GetUserInfoReturn getUserInfoResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getuserinfo", getUserInfoPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			getUserInfoResult =JSONParserFactory.parserGetUserInfo(result.getValue());
		}
		return getUserInfoResult;
	}
	/**
	 * Same request model and parser as getUserInfo, but the map goes to
	 * api/getUserinfoWithFloatWeight; editing either method's path does not affect the other.
	 */
	public static GetUserInfoReturn getUserInfoNew(GetUserInfoPost getUserInfoPost) throws ConnectionException, IOException, Exception {
		GetUserInfoReturn getUserInfoResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getUserinfoWithFloatWeight", getUserInfoPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			getUserInfoResult =JSONParserFactory.parserGetUserInfo(result.getValue());
		}
		return getUserInfoResult;
	}
	/**
	 * Requests cover data from api/cover and parses a 200 body with parserGetCover;
	 * getCoverPromote is a separate call that reads api/getappcoverpage into a CoverPromoteReturn.
	 */
	public static CoverReturn getCover(CoverPost coverPost) throws ConnectionException, IOException, Exception {
		CoverReturn coverResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/cover", coverPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			coverResult =JSONParserFactory.parserGetCover(result.getValue());
		}
		return coverResult;
	}
	
	/**
	 * Fetches the friend list from api/friendlist. getSearchFriendList, getRecommendFriendList,
	 * getSearchNearbyFriendList and getMyGroupList feed their replies to the same
	 * parserGetFriendList, so a change to that parser affects all five methods.
	 */
	public static GetFriendListReturn getFriendList(GetFriendListPost getFriendListPost) throws ConnectionException, IOException, Exception {
		GetFriendListReturn getFriendListResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/friendlist", getFriendListPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			getFriendListResult =JSONParserFactory.parserGetFriendList(result.getValue());
		}
		return getFriendListResult;
	}
	
	/**
	 * Searches friends through api/searchfriend; the search fields travel inside the map from
	 * searchFriendListPost, and a 200 reply is read like any other friend list.
	 */
	public static GetFriendListReturn getSearchFriendList(SearchFriendListPost searchFriendListPost) throws ConnectionException, IOException, Exception {
		GetFriendListReturn getSearchFriendListResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/searchfriend", searchFriendListPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			getSearchFriendListResult =JSONParserFactory.parserGetFriendList(result.getValue());
		}
		return getSearchFriendListResult;
	}
	
	/**
	 * Asks api/recommendfriend for suggested friends; the result type and parser match
	 * getFriendList, so both come back as GetFriendListReturn.
	 */
	public static GetFriendListReturn getRecommendFriendList(RecommendFriendListPost recommendFriendListPost) throws ConnectionException, IOException, Exception {
		GetFriendListReturn getRecommendFriendListResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/recommendfriend", recommendFriendListPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			getRecommendFriendListResult =JSONParserFactory.parserGetFriendList(result.getValue());
		}
		return getRecommendFriendListResult;
	}
	
	/**
	 * Posts the map from searchNearbyFriendListPost to api/searchnearbyfriend; a 200 reply is
	 * parsed as a friend list and other codes give null.
	 */
	public static GetFriendListReturn getSearchNearbyFriendList(SearchNearbyFriendListPost searchNearbyFriendListPost) throws ConnectionException, IOException, Exception {
		GetFriendListReturn getSearchNearbyFriendListResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/searchnearbyfriend", searchNearbyFriendListPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			getSearchNearbyFriendListResult =JSONParserFactory.parserGetFriendList(result.getValue());
		}
		return getSearchNearbyFriendListResult;
	}
	
	/**
	 * Sends a friend request map to api/addfriend; accepting such a request is a separate call,
	 * getAgreeAddFriend, which posts to api/agreeaddfriend.
	 */
	public static BaseReturn getAddFriend(AddFriendPost addFriendPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/addfriend", addFriendPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}
	
	/**
	 * Accepts a pending friend request through api/agreeaddfriend and returns the parserBaseReturn
	 * result for status 200, or null for any other code.
	 */
	public static BaseReturn getAgreeAddFriend(AgreeAddFriendPost agreeAddFriendPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/agreeaddfriend", agreeAddFriendPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}
	
	/**
	 * Uploads the map from uploadLocationPost to api/uploadposition; only the status code is
	 * checked before the body is read as a BaseReturn.
	 */
	public static BaseReturn getUploadLocation(UploadLocationPost uploadLocationPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/uploadposition", uploadLocationPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}
	
	/**
	 * Loads forum pictures for a city from api/forumgetpicturebycity and parses them with
	 * parserGetPictureListByCity into a GetPictureListReturn.
	 */
	public static GetPictureListReturn getGetPictureListByCity(GetPictureListByCityPost getPictureListByCityPost) throws ConnectionException, IOException, Exception {
		GetPictureListReturn getPictureListByCityResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/forumgetpicturebycity", getPictureListByCityPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			getPictureListByCityResult =JSONParserFactory.parserGetPictureListByCity(result.getValue());
		}
		return getPictureListByCityResult;
	}
	
	/**
	 * Likes a forum picture through api/forumlovepicture; the reply is read as a plain BaseReturn.
	 */
	public static BaseReturn getLovePicture(LovePicturePost lovePicturePost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/forumlovepicture", lovePicturePost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}
	
	/**
	 * The argument is a GetPictureListOfUserPost; its map goes to api/getpicturebyuid and a 200
	 * reply is read by parserGetPictureListByUser into a GetPictureListOfUserReturn.
	 */
	public static GetPictureListOfUserReturn getGetPictureByUser(GetPictureListOfUserPost getPictureListByCityPost) throws ConnectionException, IOException, Exception {
		GetPictureListOfUserReturn getPictureListByUserResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getpicturebyuid", getPictureListByCityPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			getPictureListByUserResult =JSONParserFactory.parserGetPictureListByUser(result.getValue());
		}
		return getPictureListByUserResult;
	}
	
	/**
	 * Looks up one picture through api/getpicturebypictureid; which picture is fetched depends on
	 * what getPictureInfoByIdPost puts in its map.
	 */
	public static GetPictureInfoByIdReturn getGetPictureInfoById(GetPictureInfoByIdPost getPictureInfoByIdPost) throws ConnectionException, IOException, Exception {
		GetPictureInfoByIdReturn getPictureInfoByIdResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getpicturebypictureid", getPictureInfoByIdPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			getPictureInfoByIdResult =JSONParserFactory.parserGetPictureInfoById(result.getValue());
		}
		return getPictureInfoByIdResult;
	}
	
	/**
	 * Saves the daily target through api/setdailytarget. getSetDailyTargetNew sends the same
	 * DailyTargetPost map to api/setdailytargetnew, so the caller chooses the endpoint by choosing
	 * the method.
	 */
	public static BaseReturn getSetDailyTarget(DailyTargetPost dailyTargetPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/setdailytarget", dailyTargetPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}
	/**
	 * Posts the same map as getSetDailyTarget to api/setdailytargetnew; both read a 200 reply with
	 * parserBaseReturn.
	 */
	public static BaseReturn getSetDailyTargetNew(DailyTargetPost dailyTargetPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/setdailytargetnew", dailyTargetPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}
	/**
	 * Checks the app version on the server. The map from basePost.getPostMap() gets an appType
	 * entry of 2 before it is posted to api/getappversion, and a 200 body is read by
	 * parserAppServerVersion.
	 */
	public static AppVersionReturn getAppServerVersion(BasePost basePost) throws ConnectionException, IOException, Exception {
		// put() below writes into the very map object getPostMap returned, and that same object is
		// what gets posted.
		Map<String, String> hashMap = basePost.getPostMap();
		// Added after getPostMap, so appType is sent whether or not the post model set one; put
		// replaces any appType value already in the map.
		hashMap.put("appType", "2");
		AppVersionReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getappversion", hashMap);
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserAppServerVersion(result.getValue());
		}
		return baseResult;
	}
	
	/**
	 * Posts a manually entered sport record from the ManualAddSportPost to api/addsportrecord; the
	 * sleep counterpart is getManualAddSleep.
	 */
	public static BaseReturn getManualAddSport(ManualAddSportPost manualAddSleepPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/addsportrecord", manualAddSleepPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}
	
	/**
	 * Posts a manually entered sleep record to api/addsleeprecord and reads a 200 reply as a
	 * BaseReturn.
	 */
	public static BaseReturn getManualAddSleep(ManualAddSleepost manualAddSleepPost) throws ConnectionException, IOException, Exception {
		BaseReturn baseResult = null;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/addsleeprecord", manualAddSleepPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if(result.getCode() == 200) {
			baseResult = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return baseResult;
	}
	

/**
 * Static helper methods that send requests to the server, read the responses and
 * return the parsed results, covering sleep and sport data, push messages, personal
 * information, awards, avatars, device binding and file uploads or downloads.
 */

    public static GetDailySportAndSleepDataReturn getGetDailySportAndSleepData(GetDailySportAndSleepDataPost getDailySportAndSleepDataPost)
            throws ConnectionException, IOException, Exception {
        // Fetches sleep and sport data for the request in getDailySportAndSleepDataPost from
        // api/getsleepandsportdata. This group returns from inside the status check instead of
        // holding a result variable: code 200 returns the parsed object directly, every other code
        // reaches return null.
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getsleepandsportdata",
                getDailySportAndSleepDataPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory
                    .parserGetDailySportAndSleepDataReturn(httpResult.getValue());
        }
        // Reached for any status other than 200.
        return null;
    }

    /**
     * Lite variant with the same post model and parser as getGetDailySportAndSleepData, but
     * posting to api/lite/getsleepandsportdata, so both methods return objects built by
     * parserGetDailySportAndSleepDataReturn.
     */
    public static GetDailySportAndSleepDataReturn getLiteGetDailySportAndSleepData(
            GetDailySportAndSleepDataPost getDailySportAndSleepDataPost)
            throws ConnectionException, IOException,
            Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/lite/getsleepandsportdata",
                getDailySportAndSleepDataPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory
                    .parserGetDailySportAndSleepDataReturn(httpResult.getValue());
        }
        return null;
    }

    /**
     * Reads a relation status from api/getrelationstatus for the request carried in mPost and
     * parses it with parserGetRelationStatus.
     */
    public static GetRelationStatusReturn getRelationStauts(
            GetRelationStatusPost mPost) throws ConnectionException,
            IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getrelationstatus", mPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory
                    .parserGetRelationStatus(httpResult.getValue());
        }
        return null;
    }

    /**
     * Posts a comment on a sport or sleep record to api/commentrecord; comments are read back with
     * getSportAndSleepComment from api/getcommentrecord.
     */
    public static BaseReturn getCommendSportAndSleepRecord(
            CommentSportAndSleepRecordPost commentSportAndSleepRecordPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/commentrecord",
                commentSportAndSleepRecordPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserBaseReturn(httpResult.getValue());
        }
        return null;
    }

    /**
     * Fetches record comments from api/getcommentrecord and parses a 200 reply with
     * parserGetSportAndSleepComment.
     */
    public static GetSportAndSleepCommentReturn getSportAndSleepComment(
            GetSportAndSleepCommentPost getSportAndSleepCommentPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getcommentrecord",
                getSportAndSleepCommentPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserGetSportAndSleepComment(httpResult
                    .getValue());
        }
        return null;
    }

    /**
     * Gets push messages from api/getpushmessage with parserGetPushMessage; getGetPushMessageNew
     * posts the same model to api/getpushmessageNew and parses with parserGetPushMessageNew.
     */
    public static GetPushMessageReturn getGetPushMessage(
            GetPushMessagePost getPubshMessagePost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getpushmessage",
                getPubshMessagePost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserGetPushMessage(httpResult.getValue());
        }
        return null;
    }

    /**
     * Same GetPushMessagePost input and GetPushMessageReturn output as getGetPushMessage, but with
     * a different path and parser, so the two can be changed independently.
     */
    public static GetPushMessageReturn getGetPushMessageNew(
            GetPushMessagePost getPubshMessagePost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getpushmessageNew",
                getPubshMessagePost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserGetPushMessageNew(httpResult.getValue());
        }
        return null;
    }

    /**
     * Marks push messages as read by posting to api/markreadpushmessage; a 200 body is parsed and
     * handed back as a BaseReturn, any other status as null.
     */
    public static BaseReturn getReadPushMessage(
            ReadPushMessagePost readPushMessagePost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/markreadpushmessage",
                readPushMessagePost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserGetPushMessage(httpResult.getValue());
        }
        return null;
    }

    /**
     * Reports a share action to api/sharemessage and returns the generic BaseReturn of a 200
     * reply.
     */
    public static BaseReturn getShareMessage(
            ShareMessagePost shareMessagePost) throws ConnectionException,
            IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/sharemessage",
                shareMessagePost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserBaseReturn(httpResult.getValue());
        }
        return null;
    }

    /**
     * Sends sport and sleep data to api/syncdatatoserver. getSyncSportAndSleepToServerAbnormal,
     * getLiteSyncSportAndSleepToServer and getSyncChengToServer take the same
     * SyncSportAndSleepToServerPost with their own paths, so which method is called decides where
     * one data map goes.
     */
    public static BaseReturn getSyncSportAndSleepToServer(
            SyncSportAndSleepToServerPost syncSportAndSleepToServerPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/syncdatatoserver",
                syncSportAndSleepToServerPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserBaseReturn(httpResult.getValue());
        }
        return null;
    }

    /**
     * Same model as getSyncSportAndSleepToServer, posted to api/syncabnormaldatatoserver; this
     * method does no filtering of its own, so whatever the post holds is sent.
     */
    public static BaseReturn getSyncSportAndSleepToServerAbnormal(
            SyncSportAndSleepToServerPost syncSportAndSleepToServerPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/syncabnormaldatatoserver",
                syncSportAndSleepToServerPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserBaseReturn(httpResult.getValue());
        }
        return null;
    }

    /**
     * Posts the same sync map to api/lite/syncdatatoserver; getNewLiteSyncSportAndSleepToServer is
     * a separate path, api/syncdatatoservernew, with a different post model.
     */
    public static BaseReturn getLiteSyncSportAndSleepToServer(
            SyncSportAndSleepToServerPost syncSportAndSleepToServerPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/lite/syncdatatoserver",
                syncSportAndSleepToServerPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserBaseReturn(httpResult.getValue());
        }
        return null;
    }

    /**
     * Fetches personal data from api/getpersonaldata into a GetPersonalDataReturn;
     * getPersonalDataNew posts the same model elsewhere and returns a different type.
     */
    public static GetPersonalDataReturn getPersonalData(
            GetPersonalDataPost getPersonalDataPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getpersonaldata",
                getPersonalDataPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserGetPersonalData(httpResult
                    .getValue());
        }
        return null;
    }

    /**
     * Sends GetPersonalDataPost to api/getNewpersonalinfo and parses with parserGetPersonalDataNew
     * into a GetPersonalDataNewReturn, a separate type from getPersonalData's result.
     */
    public static GetPersonalDataNewReturn getPersonalDataNew(
            GetPersonalDataPost getPersonalDataPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getNewpersonalinfo",
                getPersonalDataPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserGetPersonalDataNew(httpResult
                    .getValue());
        }
        return null;
    }

    /**
     * Reads the daily target from api/getdailytarget with parserGetDailyTarget.
     */
    public static GetDailyTargetReturn getGetDailyTarget(
            GetDailyTargetPost getDailyTargetPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getdailytarget",
                getDailyTargetPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserGetDailyTarget(httpResult.getValue());
        }
        return null;
    }

    /**
     * Reads from api/getdailytargetnew but shares parserGetDailyTarget with getGetDailyTarget, so
     * both endpoints' replies have to be in a form that one parser accepts.
     */
    public static GetDailyTargetReturn getGetDailyTargetNew(
            GetDailyTargetPost getDailyTargetPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getdailytargetnew",
                getDailyTargetPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserGetDailyTarget(httpResult.getValue());
        }
        return null;
    }

    /**
     * Requests a password reset through api/getresetpassword; the phone route is
     * getPasswordByPhone or getPasswordByPhoneNew.
     */
    public static BaseReturn getRegainPassword(
            RegainPasswordPost regainPasswordPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getresetpassword",
                regainPasswordPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserBaseReturn(httpResult.getValue());
        }
        return null;
    }

    /**
     * Downloads the resource at BASE_URL plus path, joined with nothing in between, so a path of
     * files/a.bin fetches BASE_URL immediately followed by files/a.bin. The caller's
     * ProgressCallback is passed to download. On 200 the whole HttpResult, with its Asset, is
     * returned unparsed; any other code gives null.
     */
    public static HttpResult<Asset> getDownloadFile(String path, ProgressCallback downloadPYHProgressCallback) throws ConnectionException, IOException, Exception {
        LogUtils.logDebug("***download url=" + HttpConfig.BASE_URL + path);
        HttpResult<Asset> httpResult = ProxyFactory.getDefaultProxy().download(HttpConfig.BASE_URL + path, null, downloadPYHProgressCallback);
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return httpResult;
        } else {
            return null;
        }
    }

    /**
     * Removes a friend through api/deletefriend; a 200 reply is read as a BaseReturn.
     */
    public static BaseReturn getDeleteFriend(DeleteFriendPost deleteFriendPost) throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/deletefriend",
                deleteFriendPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserBaseReturn(httpResult.getValue());
        }
        return null;
    }

    /**
     * Fetches awards from api/getaward through parserGetAwardReturn; getGetAwardCount is the
     * matching call that reads api/getawardcount into a GetAwardCountReturn.
     */
    public static GetAwardReturn getGetAward(GetAwardPost awardPost) throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getaward",
                awardPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserGetAwardReturn(httpResult.getValue());
        }
        return null;
    }

    /**
     * Posts to api/getawardcount; the parser here is JSONParserFactory.getAwardCount, whose name
     * lacks the parser prefix most others carry.
     */
    public static GetAwardCountReturn getGetAwardCount(GetAwardCountPost awardCountPost) throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getawardcount",
                awardCountPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.getAwardCount(httpResult.getValue());
        }
        return null;
    }

    /**
     * Uploads the file at path to api/uploadsharepicture with a null form map and a null last
     * argument, so no extra fields accompany it. The reply is parsed by parserUploadSharePicture.
     */
    public static UploadSharePictureReturn getUploadSharePicture(String path) throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().upload(
                HttpConfig.BASE_URL + "api/uploadsharepicture",
                new File(path), null, null);
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserUploadSharePicture(httpResult.getValue());
        }
        return null;
    }

    /**
     * Overload that uploads bytes from memory, such as a captured screen, to the same
     * api/uploadsharepicture endpoint and reads the reply with the same parser.
     */
    public static UploadSharePictureReturn getUploadSharePicture(byte[] screen) throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().upload(
                HttpConfig.BASE_URL + "api/uploadsharepicture",
                screen, null, null);
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserUploadSharePicture(httpResult.getValue());
        }
        return null;
    }

    /**
     * Registers for push messages at api/tizhicheng/registerpushmessage, a path under the same
     * tizhicheng prefix as the other methods whose paths start that way.
     */
    public static BaseReturn getRegisterPushMessage(
            RegisterPushMessagePost registerPushMessagePost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/tizhicheng/registerpushmessage",
                registerPushMessagePost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserBaseReturn(httpResult.getValue());
        }
        return null;
    }

    /**
     * Saves security and privacy settings to api/setsecurityandprivacy; getGetSecurityAndPrivacy
     * reads them back from api/getsecurityandprivacy.
     */
    public static BaseReturn getSetSecurityAndPrivacy(
            SetSecurityAndPrivacydPost securityAndPrivacydPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/setsecurityandprivacy",
                securityAndPrivacydPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserBaseReturn(httpResult.getValue());
        }
        return null;
    }

    /**
     * Fetches unread push messages from api/getunreadpushmessage with
     * parserUnreadPushMessageReturn. The same GetUnreadPushMessagePost type is the input of
     * getRunRankReturn, getFriendRankReturn and getHomeAdvertiseReturn, so changing its map
     * changes those requests too.
     */
    public static GetUnreadPushMessageReturn getUnreadPushMessage(
            GetUnreadPushMessagePost getUnreadPushMessagePost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getunreadpushmessage",
                getUnreadPushMessagePost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserUnreadPushMessageReturn(httpResult
                    .getValue());
        }
        return null;
    }

    /**
     * Reads security and privacy settings with parserGetSecurityAndPrivacy; null when the status
     * is not 200.
     */
    public static GetSecurityAndPrivacyReturn getGetSecurityAndPrivacy(
            GetSecurityAndPrivacyPost getSecurityAndPrivacyPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getsecurityandprivacy",
                getSecurityAndPrivacyPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserGetSecurityAndPrivacy(httpResult
                    .getValue());
        }
        return null;
    }

    /**
     * Looks up an avatar by account through api/getavtarbyaccount and parses it with
     * parserGetAvatarByAccount into a GetAvatarByAccountReturn.
     */
    public static GetAvatarByAccountReturn getGetAvatarByAccount(
            GetAvatarByAccountPost getAvatarByAccountPost)
            throws ConnectionException, IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getavtarbyaccount",
                getAvatarByAccountPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserGetAvatarByAccount(httpResult
                    .getValue());
        }
        return null;
    }

    /**
     * Returns the raw body instead of a model: on a 200 reply from api/getAvtarByID the caller
     * receives the body text and must parse it; any other status returns null.
     */
    public static String getGetAvatarByUid(
            GetAvatarByUidPost getAvatarByUidPost) throws ConnectionException,
            IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/getAvtarByID",
                getAvatarByUidPost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return httpResult.getValue();
        }
        return null;
    }

    /**
     * Binds a device through api/tizhicheng/setacountdevice; getBindDevice posts the same
     * BindDevicePost to api/setacountdevice, and the unbind calls are getUnBindChengDevice and
     * getUnBindDevice.
     */
    public static BaseReturn getBindChengDevice(
            BindDevicePost bindDevicePost) throws ConnectionException,
            IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/tizhicheng/setacountdevice",
                bindDevicePost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserBaseReturn(httpResult.getValue());
        }
        return null;
    }

    /**
     * Binds a device through api/setacountdevice with the same model as getBindChengDevice,
     * reading a 200 reply as a BaseReturn.
     */
    public static BaseReturn getBindDevice(
            BindDevicePost bindDevicePost) throws ConnectionException,
            IOException, Exception {
        HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
                HttpConfig.BASE_URL + "api/setacountdevice",
                bindDevicePost.getPostMap());
        LogUtils.logDebug("***response code=" + httpResult.getCode());
        if (httpResult.getCode() == 200) {
            return JSONParserFactory.parserBaseReturn(httpResult.getValue());
        }
        return null;
    }

/**
 * 和服务器通信的工具类，对请求参数，
 * 返回的数据等进行了封装和返回。（解析后返回到UI层）
 */
	/**
	 * 获取设备镜像版本
	 * 
	 * @param getDeviceImageVersionPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static AppVersionReturn getGetDeviceImageVersion(
			GetDeviceImageVersionPost getDeviceImageVersionPost)
			throws ConnectionException,
			IOException, Exception {
		// The reply is parsed by parserDeviceImageVersion but typed as AppVersionReturn, the same
		// return type getAppServerVersion and getVersionUpdateInfo use, so all three hand callers
		// one model class.
		String url = HttpConfig.BASE_URL + "api/getimageversion";
		Map<String, String> paramMap = getDeviceImageVersionPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		// Braces are left off this if/else, so each branch is one return statement; adding a
		// second statement to a branch needs braces first.
		if (response.getCode() == 200)
			return JSONParserFactory
					.parserDeviceImageVersion(response.getValue());
		else
			return null;

	}

	/**
	 * 上传设备电量
	 * 
	 * @param uploadDeviceBatteryPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static BaseReturn getUploadDeviceBattery(
			UploadDeviceBatteryPost uploadDeviceBatteryPost)
			throws ConnectionException,
			IOException, Exception {
		// Reports device battery information to api/uploaddevicebattery; the values come from the
		// map uploadDeviceBatteryPost builds.
		String url = HttpConfig.BASE_URL + "api/uploaddevicebattery";

		Map<String, String> paramMap = uploadDeviceBatteryPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}
	
	/**
	 * 获取服务器时间
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetServerTimeReturn getServerTime()
			throws ConnectionException, IOException, Exception {
		// Fetches the server time from api/getservertime. No request model is involved, so an
		// empty map is posted, and a 200 body is read by parserServerTime.
		String url = HttpConfig.BASE_URL + "api/getservertime";
		// An empty map rather than null is handed to post, so post receives a map with no entries.
		Map<String, String> paramMap = new HashMap<String, String>();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory
					.parserServerTime(response.getValue());
		else
			return null;
	}
	
	/**
	 * Uploads client device information to api/uploadclientinfo and returns a BaseReturn for a 200
	 * reply.
	 */
	public static BaseReturn getUploadClientDeviceInfo(
			UploadClientDeviceInfoPost uploadClientDeviceInfoPost)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/uploadclientinfo";

		Map<String, String> paramMap = uploadClientDeviceInfoPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}


	/**
	 * Unbinds a device by posting to api/removeacountdevice; the binding side is getBindDevice.
	 */
	public static BaseReturn getUnBindDevice(
			UnBindDevicePost unBindDevicePost)
			throws ConnectionException, IOException,
			Exception {
		String url = HttpConfig.BASE_URL + "api/removeacountdevice";

		Map<String, String> paramMap = unBindDevicePost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}
	
	/**
	 * Unbind counterpart of getBindChengDevice: it takes the same UnBindDevicePost as
	 * getUnBindDevice but posts to api/tizhicheng/removeacountdevice.
	 */
	public static BaseReturn getUnBindChengDevice(
			UnBindDevicePost unBindDevicePost)
			throws ConnectionException, IOException,
			Exception {
		String url = HttpConfig.BASE_URL + "api/tizhicheng/removeacountdevice";

		Map<String, String> paramMap = unBindDevicePost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}
	
	/**
	 * Uploads weather information to api/uploadweather; the lookup by city name is
	 * getTodayWeatherInfo.
	 */
	public static BaseReturn getUploadWeatherInfo(
			UploadWeatherInfoPost uploadWeatherInfoPost)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/uploadweather";

		Map<String, String> paramMap = uploadWeatherInfoPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}

	/**
	 * 上传升级信息
	 * 
	 * @param uploadVersionUpdatePost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static BaseReturn getUploadVersionUpdate(
			UploadVersionUpdatePost uploadVersionUpdatePost)
			throws ConnectionException,
			IOException, Exception {
		// Reports version update information to api/uploadversionupdate; the log line has its own
		// label so this call can be told apart from the BS02 variant.
		String url = HttpConfig.BASE_URL + "api/uploadversionupdate";

		Map<String, String> paramMap = uploadVersionUpdatePost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***upload version update--response code="
				+ response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}

	/**
	 * 体质秤升级
	 * 
	 * @param uploadVersionUpdatePost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static BaseReturn getUploadBS02VersionUpdate(
			UploadVersionUpdatePost uploadVersionUpdatePost)
			throws ConnectionException,
			IOException, Exception {
		// Same UploadVersionUpdatePost as getUploadVersionUpdate, sent to
		// api/tizhicheng/uploadversionupdate; only the path and the log text differ.
		String url = HttpConfig.BASE_URL
				+ "api/tizhicheng/uploadversionupdate";

		Map<String, String> paramMap = uploadVersionUpdatePost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***upload bs02 version update--response code="
				+ response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}

	/**
	 * Asks api/getversionupdate for update details and parses them with parserVersionUpdateInfo
	 * into an AppVersionReturn.
	 */
	public static AppVersionReturn getVersionUpdateInfo(
			GetVersionUpdatePost getVersionUpdatePost)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getversionupdate";
		Map<String, String> paramMap = getVersionUpdatePost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory
					.parserVersionUpdateInfo(response.getValue());
		else
			return null;
	}

	/**
	 * Fetches device information from api/getdeviceinfo through parserDeviceInfo.
	 */
	public static GetDeviceInfoReturn getDeviceInfo(
			GetDeviceInfoPost getDeviceInfoPost)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getdeviceinfo";

		Map<String, String> paramMap = getDeviceInfoPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserDeviceInfo(response.getValue());
		else
			return null;
	}
	
	/**
	 * Like getDeviceInfo, but posts to api/tizhicheng/getdeviceinfo and adds a deviceType entry
	 * taken from the devicetype argument; both methods read the reply with parserDeviceInfo.
	 */
	public static GetDeviceInfoReturn getDeviceBs02Info(
			GetDeviceInfoPost getDeviceInfoPost,String devicetype)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/tizhicheng/getdeviceinfo";

		Map<String, String> paramMap = getDeviceInfoPost.getPostMap();
		// put overwrites any deviceType the post model already placed in the map, so the argument
		// wins.
		paramMap.put("deviceType", devicetype);
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserDeviceInfo(response.getValue());
		else
			return null;
	}

	/**
	 * Posts the city map to api/uploadcity and returns a BaseReturn on 200.
	 */
	public static BaseReturn getUploadCity(UploadCityPost uploadCityPost)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/uploadcity";

		Map<String, String> paramMap = uploadCityPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}

	/**
	 * Looks up today's weather by city name at api/gettodayweatherbycityname; a 200 reply is
	 * parsed with parserGetTodayWeatherInfoReturn.
	 */
	public static GetTodayWeatherInfoReturn getTodayWeatherInfo(
			GetTodayWeatherInfoPost getTodayWeatherInfoPost)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/gettodayweatherbycityname";

		Map<String, String> paramMap = getTodayWeatherInfoPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory
					.parserGetTodayWeatherInfoReturn(response.getValue());
		else
			return null;
	}
	/**
	 * Posts the country code map to api/updatecountry and returns a BaseReturn on 200.
	 */
	public static BaseReturn getUploadCountryCode(UploadCountryCodePost uploadCountryCodePost)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/updatecountry";

		Map<String, String> paramMap = uploadCountryCodePost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}

	/**
	 * Stores NFC card data through api/uploadnfccard; getNFCVcardInfo reads it back from
	 * api/getnfccard.
	 */
	public static BaseReturn uploadNFCVcardInfo(UploadNFCVcardPost uploadNFCVcardPost)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/uploadnfccard";

		Map<String, String> paramMap = uploadNFCVcardPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}

	/**
	 * Reads NFC card data from api/getnfccard with parserGetNFCVcard.
	 */
	public static GetNFCVcardReturn getNFCVcardInfo(GetNFCVcardPost getNFCVcardPost)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getnfccard";

		Map<String, String> paramMap = getNFCVcardPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserGetNFCVcard(response.getValue());
		else
			return null;
	}

	/**
	 * Uploads the NFC start setting to api/uploadnfcactivate; getNFCStartModel reads it from
	 * api/getnfcactivate.
	 */
	public static BaseReturn uploadNFCStartModel(UploadNFCStartModelPost uploadNFCStartModelPost)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/uploadnfcactivate";

		Map<String, String> paramMap = uploadNFCStartModelPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);

		LogUtils.logDebug("***response code=" + response.getCode());

		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}

	/**
	 * Fetches the NFC start setting from api/getnfcactivate and parses it with
	 * parserGetNFCStarModel.
	 */
	public static GetNFCStartModelReturn getNFCStartModel(GetNFCStartModelPost getNFCStartModelPost)
			throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getnfcactivate";

		Map<String, String> paramMap = getNFCStartModelPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200)
			return JSONParserFactory.parserGetNFCStarModel(response.getValue());
		else
			return null;
	}

	/**
	 * Logs in to the BBS host: the URL starts from HttpConfig.BASE_URL_BBS, not BASE_URL, and
	 * fixes the module, submodule and login flags in its query string, while the fields of
	 * bbsLoginPost travel as the posted map. A 200 body is parsed by parserBBSLogin.
	 */
	public static BBSLoginReturn getBBSLogin(BBSLoginPost bbsLoginPost) throws ConnectionException, IOException, Exception {
		// The whole query string is part of this literal, so changing one parameter means editing
		// the string; nothing here encodes or assembles it.
		String url = HttpConfig.BASE_URL_BBS + "api/mobile/index.php?mobile=no&version=1&module=login&loginsubmit=yes&loginfield=auto&submodule=checkpost" ;

		Map<String, String> paramMap = bbsLoginPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200)
			return JSONParserFactory.parserBBSLogin(response.getValue());
		else
			return null;
	}

	/**
	 * Fetches message text area content from api/getMessageTextArea and parses it with
	 * parserGetMessageTextArea.
	 */
	public static GetMessageTextAreaReturn getMessageTextArea(GetMessageTextAreaPost mPost) throws ConnectionException
			, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/getMessageTextArea";

		Map<String, String> paramMap = mPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200)
			return JSONParserFactory.parserGetMessageTextArea(response.getValue());
		else
			return null;
	}

	/**
	 * Fetches comments on a friend dynamic from api/getfrienddynamiccomment, parsed by
	 * parserGetFriendDynamicCommentsReturn.
	 */
	public static GetFriendDynamicCommentsReturn getfrienddynamiccommentReturn(GetFriendDynamicCommentPost mPost)
			throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/getfrienddynamiccomment";
		Map<String, String> paramMap = mPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200)
			return JSONParserFactory.parserGetFriendDynamicCommentsReturn(response.getValue());
		else
			return null;
	}

	/**
	 * Lists replies from api/myreplydynamiclist; getMyReplyCountReturn posts the same
	 * GetMyReplyPost model to api/myreplydynamiccount.
	 */
	public static GetMyReplyListReturn getMyReplyListReturn(GetMyReplyPost mPost)
			throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/myreplydynamiclist";
		Map<String, String> paramMap = mPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200)
			return JSONParserFactory.parserGetMyReplyReturn(response.getValue());
		else
			return null;
	}

	/**
	 * Deletes push messages through api/deletepushmessage; it returns a dedicated
	 * DeletePushMessageReturn parsed by parserDeletePushMessageReturn rather than a BaseReturn.
	 */
	public static DeletePushMessageReturn getDeletePushMessageReturn(DeletePushMessagePost mPost)
			throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/deletepushmessage";
		Map<String, String> paramMap = mPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200)
			return JSONParserFactory.parserDeletePushMessageReturn(response.getValue());
		else
			return null;
	}

	/**
	 * Count counterpart of getMyReplyListReturn: same model, path api/myreplydynamiccount, parser
	 * parserGetMyReplyCountReturn.
	 */
	public static GetMyReplyCountReturn getMyReplyCountReturn(GetMyReplyPost mPost)
			throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/myreplydynamiccount";
		Map<String, String> paramMap = mPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200)
			return JSONParserFactory.parserGetMyReplyCountReturn(response.getValue());
		else
			return null;
	}

	/**
	 * Deletes a dynamic through api/deletedynamic and returns a BaseReturn on 200.
	 */
	public static BaseReturn getDeleteFriendDynamicReturn(DeleteFriendDynamicPost mPost)
			throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/deletedynamic";

		Map<String, String> paramMap = mPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}

	/**
	 * Fetches the friend dynamic feed from api/getfrienddynamic through parserFriendDynamicReturn;
	 * getClubDynamic returns the same GetFriendDynamicReturn type from a club endpoint.
	 */
	public static GetFriendDynamicReturn getFriendDynamicReturn(GetFriendDynamicPost mPost)
			throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/getfrienddynamic";

		Map<String, String> paramMap = mPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200)
			return JSONParserFactory.parserFriendDynamicReturn(response.getValue());
		else
			return null;
	}

	/**
	 * Replies to a dynamic's comment through api/replydynamiccomment;
	 * parserGetReplyDynamicCommentReturn reads the reply and is shared with getReplyDynamicReturn.
	 */
	public static GetReplyDynamicCommentReturn getReplyDynamicCommentReturn(GetReplyDynamicCommentPost mPost)
			throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/replydynamiccomment";
		Map<String, String> paramMap = mPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200)
			return JSONParserFactory.parserGetReplyDynamicCommentReturn(response.getValue());
		else
			return null;
	}

	/**
	 * Replies to a dynamic through api/replydynamic, reading the answer with the same parser as
	 * getReplyDynamicCommentReturn, so both return a GetReplyDynamicCommentReturn.
	 */
	public static GetReplyDynamicCommentReturn getReplyDynamicReturn(GetReplyDynamicPost mPost)
			throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/replydynamic";
		Map<String, String> paramMap = mPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200)
			return JSONParserFactory.parserGetReplyDynamicCommentReturn(response.getValue());
		else
			return null;
	}

	/**
	 * Likes a friend dynamic by posting to api/lovefrienddynamic and returns a BaseReturn;
	 * getLoveFriendDynamic is a separate call with its own model, path and return type.
	 */
	public static BaseReturn getPraiseFriendDynamicReturn(PraiseFriendDynamicPost mPost)
			throws ConnectionException, IOException, Exception{
		String url = HttpConfig.BASE_URL + "api/lovefrienddynamic";
		Map<String, String> paramMap = mPost.getPostMap();
		HttpResult<String> response = ProxyFactory.getDefaultProxy().post(url, paramMap);
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200)
			return JSONParserFactory.parserBaseReturn(response.getValue());
		else
			return null;
	}


// HTTP helper methods: each posts a request to a server endpoint and parses the
// response when the status code is 200, otherwise returns null.

	
    public static BaseReturn getReadDynamicCommentReturn(ReadDynamicCommentPost mPost) throws ConnectionException, IOException, Exception {
		// Marks dynamic comments as read through api/readdynamiccomment. This group writes an
		// explicit else that returns null, which behaves the same as falling through to a final
		// return null.
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/readdynamiccomment", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	
	/**
	 * Requests a verification code from api/getverificationcode. parserVerificationThread reads
	 * the reply here and in the email, phone, club and New variants further down, so those calls
	 * all produce a GetVerificationReturn from one parser.
	 */
	public static GetVerificationReturn getVerification(GetVerificationPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getverificationcode", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserVerificationThread(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Retrieves a password by phone through api/getpasswordbyphone; the reply is parsed by
	 * JSONParserFactory.getPasswordByPhone, which getPasswordByPhoneNew uses too.
	 */
	public static BaseReturn getPasswordByPhone(GetPasswordByPhonePost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getpasswordbyphone", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.getPasswordByPhone(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Fetches the one-step share content from api/getonestepsharecontent, parsed by
	 * JSONParserFactory.getOneStepShareContent.
	 */
	public static GetOneStepShareContentReturn getOneStepShareContent(GetOneStepShareContentPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getonestepsharecontent", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.getOneStepShareContent(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Posts to api/verifyemailbindphone and reads a 200 reply as a BaseReturn;
	 * verifyphonebindemail is the mirror call.
	 */
	public static BaseReturn verifyemailbindphone(VerifyEmailBindPhonePost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/verifyemailbindphone", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Mirror of verifyemailbindphone for api/verifyphonebindemail, returning a BaseReturn on 200
	 * and null otherwise.
	 */
	public static BaseReturn verifyphonebindemail(VerifyPhoneBindEmaiPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/verifyphonebindemail", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * The map from the email post model is sent to the api/getverificationcodeforphone path; the
	 * reply is parsed like the other verification code requests.
	 */
	public static GetVerificationReturn getCertificateForEmail(GetVerificationCodeForEmailPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getverificationcodeforphone", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserVerificationThread(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * The phone post model's map goes to api/getverificationcodeforemail;
	 * getCertificateForPhoneNew sends the same model type to api/getverificationcodeforemailNew.
	 */
	public static GetVerificationReturn getCertificateForPhone(GetVerificationCodeForPhonePost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getverificationcodeforemail", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserVerificationThread(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Verifies a run user at api/verifyrunuser and parses a 200 reply with parserGetVerifyRunUser.
	 */
	public static VerifyRunUserReturn getVerifyRunUser(VerifyRunUserPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/verifyrunuser", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserGetVerifyRunUser(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Sends SetepRunInfoPost to api/setepruninfo and returns the SetepRunInfoReturn that
	 * parserSetepRunInfo builds.
	 */
	public static SetepRunInfoReturn getSetepRunInfo(SetepRunInfoPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/setepruninfo", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserSetepRunInfo(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Lists runs from api/runlistversiontwo; searching is the separate call
	 * getSearchRunVersionTwo.
	 */
	public static RunListVersionTwoReturn getRunListVersionTwo(RunListVersionTwoPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/runlistversiontwo", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserRunListVersionTwo(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Searches runs through api/searchrunversiontwo and parses the result with
	 * parserSearchRunVersionTwo.
	 */
	public static SearchRunVersionTwoReturn getSearchRunVersionTwo(SearchRunVersionTwoPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/searchrunversiontwo", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserSearchRunVersionTwo(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Fetches a run description from api/getrundescriptionversiontwo through
	 * parserGetRunDescriptionVersionTwo.
	 */
	public static GetRunDescriptionVersionTwoReturn getGetRunDescriptionVersionTwo(GetRunDescriptionVersionTwoPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getrundescriptionversiontwo", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserGetRunDescriptionVersionTwo(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Fetches run detail data; the path is api/getrundata and the parser parserGetRunDetailData.
	 */
	public static GetRunDetailDataReturn getGetRunDetailData(GetRunDetailDataPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getrundata", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserGetRunDetailData(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Adds a run through api/addrun; the reply is parsed by JSONParserFactory.getAddRun into a
	 * GetAddRunReturn.
	 */
	public static GetAddRunReturn getAddRun(GetRunAddPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/addrun", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.getAddRun(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Lists run comments from api/getruncommentlist using JSONParserFactory.getRunCommentList.
	 */
	public static GetRunCommentListReturn getRunCommentList(GetRunCommentListPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getruncommentlist", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.getRunCommentList(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Posts a reply to a run comment at api/replyruncomment; deleteRunComment removes one at
	 * api/deleteruncomment.
	 */
	public static ReplyRunCommentReturn getReplyRunComment(ReplyRunCommentPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/replyruncomment", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserReplyRunComment(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	
	/**
	 * Fetches the praise list from api/praiselist; praiseCount posts to api/praisecount for the
	 * count.
	 */
	public static PraiseListReturn praiseListReturn(PraiseListPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/praiselist", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserPraiseListReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Reads the praise count from api/praisecount with parserPraiseCount.
	 */
	public static PraiseCountReturn praiseCount(PraiseCountPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/praisecount", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserPraiseCount(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	
	/**
	 * Replies to a personal comment at api/replypersonalcomment; the list of such comments comes
	 * from getPersonalCommentListReturn.
	 */
	public static ReplyPersonalCommentReturn replyPersonalCommentReturn(ReplyPersonalCommentPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/replypersonalcomment", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserReplyPersonalComment(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Lists personal comments from api/getpersonalcommentlist through
	 * parserGetPersonalCommentListReturn.
	 */
	public static GetPersonalCommentListReturn getPersonalCommentListReturn(GetPersonalCommentListPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getpersonalcommentlist", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserGetPersonalCommentListReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Posts to api/getawardqualify and parses the reply into a GetRunAwardReturn.
	 */
	public static GetRunAwardReturn getRunAwardReturnpost(GetRunAwardPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getawardqualify", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserGetRunAwardReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Uploads sport-mode display types to api/uploadsporttype; its log line carries its own label
	 * so this call stands out in the debug log.
	 */
	public static BaseReturn getUploadSportModeShowType(UploadSportModeShowTypePost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/uploadsporttype", mPost.getPostMap());
		LogUtils.logDebug("***upload sport mode show Type--response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Reads sport-mode display types from api/getsporttype. GetSportModeShowTypePost is also the
	 * request model for the sleep type, screen light, gesture type, rolling title, emergency
	 * contact and screen show type lookups, so a change to its map affects all seven calls.
	 */
	public static SportModeShowTypesReturn getSportModeShowType(GetSportModeShowTypePost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getsporttype", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserGetSportModeShowTypeReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Sleep counterpart of getSportModeShowType: same request model, path api/getsleeptype, parser
	 * parserGetSleepModeShowTypeReturn.
	 */
	public static SleepModeShowTypesReturn getSleepModeShowType(GetSportModeShowTypePost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getsleeptype", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserGetSleepModeShowTypeReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Uploads sleep-mode display types to api/uploadsleeptype, with its own log label.
	 */
	public static BaseReturn getUploadSleepModeShowType(UploadSleepModeShowTypePost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/uploadsleeptype", mPost.getPostMap());
		LogUtils.logDebug("***upload sleep mode show Type--response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	
	/**
	 * Reads the screen light setting from api/getscreenlight using the shared
	 * GetSportModeShowTypePost model.
	 */
	public static ScreenLightReturn getScreenLight(GetSportModeShowTypePost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getscreenlight", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserScreenLightReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	/**
	 * Uploads the screen light setting to api/uploadscreenlight; read it back with getScreenLight.
	 */
	public static BaseReturn getUploadScreenLight(UploadScreenLightPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/uploadscreenlight", mPost.getPostMap());
		LogUtils.logDebug("***getUploadScreenLight--response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	
	/**
	 * Reads screen lightup types from api/getgesturetype; the upload side is
	 * getUploadScreenLightupShowType, which posts to api/uploadgesturetype.
	 */
	public static ScreenLightupShowTypesReturn getScreenLightup(GetSportModeShowTypePost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getgesturetype", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserScreenLightupReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	
	
	/**
	 * Reads the lost-phone setting from api/getavoidphone with parserLostPhoneSettingReturn;
	 * getLostdeviceSetting uses the same parser for api/getavoiddevice.
	 */
	public static LostphoneSettingReturn getLostphoneSetting(GetLostPhoneSettingPost mPost) throws ConnectionException, IOException, Exception {
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(HttpConfig.BASE_URL + "api/getavoidphone", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		if (result.getCode() == 200) {
			return JSONParserFactory.parserLostPhoneSettingReturn(result.getValue());
		} else {
			// 如果调用失败
			return null;
		}
	}
	

/**
 * Static helpers that post requests to the server and parse the responses
 * for screen settings, friends, rankings, trends and user or measurement data.
 */

	public static BaseReturn getUploadScreenLightupShowType(
			UploadScreenLightupShowTypePost uploadScreenLightupShowTypePost)
			throws ConnectionException, IOException, Exception {
		// Uploads the screen lightup type to api/uploadgesturetype; getScreenLightup reads it back
		// from api/getgesturetype.
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadgesturetype",
				uploadScreenLightupShowTypePost.getPostMap());
		LogUtils.logDebug("***upload screen lightup show Type--response code="
				+ httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(httpResult.getValue());
		}
		return null;
	}

	/**
	 * Reads rolling title settings from api/getrollingshowtype; getUploadScreenRollTitlesShowType
	 * writes them.
	 */
	public static ScreenRolltitlesReturn getScreenRolltitles(
			GetSportModeShowTypePost getSportModeShowTypePost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getrollingshowtype",
				getSportModeShowTypePost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserScreenRolltitlesReturn(httpResult
					.getValue());
		}
		return null;
	}

	/**
	 * Reads emergency contacts from api/getemergency using the shared show-type request model and
	 * parserEmergencyContactReturn.
	 */
	public static EmergencyContactReturn getEmergencyContact(
			GetSportModeShowTypePost getSportModeShowTypePost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getemergency",
				getSportModeShowTypePost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserEmergencyContactReturn(httpResult
					.getValue());
		}
		return null;
	}

	/**
	 * Uploads emergency contacts to api/uploademergency and returns a BaseReturn on 200.
	 */
	public static BaseReturn getUploadEmergancyContact(
			UploadEmergencyContactPost uploadEmergencyContactPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploademergency",
				uploadEmergencyContactPost.getPostMap());
		LogUtils.logDebug("***upload emergency Contact--response code="
				+ httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(httpResult.getValue());
		}
		return null;
	}

	/**
	 * Reads the screen show type from api/getshowtype through parserGetScreenShowTypeReturn.
	 */
	public static ScreenShowTypeReturn getScreenShowType(
			GetSportModeShowTypePost getSportModeShowTypePost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getshowtype",
				getSportModeShowTypePost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory
					.parserGetScreenShowTypeReturn(httpResult.getValue());
		}
		return null;
	}

	/**
	 * Uploads the screen show type to api/uploadshowtype. UploadScreenShowTypePost is also the
	 * input of getUploadScreenRollTitlesShowType, which differs only in path and log text.
	 */
	public static BaseReturn getUploadScreenShowType(
			UploadScreenShowTypePost uploadScreenShowTypePost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory
				.getDefaultProxy()
				.post(HttpConfig.BASE_URL + "api/uploadshowtype",
						uploadScreenShowTypePost.getPostMap());
		LogUtils.logDebug("***upload screen show Type--response code="
				+ httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(httpResult.getValue());
		}
		return null;
	}

	/**
	 * Posts the same model as getUploadScreenShowType to api/uploadrollingshowtype.
	 */
	public static BaseReturn getUploadScreenRollTitlesShowType(
			UploadScreenShowTypePost uploadScreenShowTypePost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadrollingshowtype",
				uploadScreenShowTypePost.getPostMap());
		LogUtils.logDebug("***upload screen rolling show Type--response code="
				+ httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(httpResult.getValue());
		}
		return null;
	}

	/**
	 * Uploads the lost-phone setting to api/uploadavoidphone; the read side is
	 * getLostphoneSetting.
	 */
	public static BaseReturn getUploadLostphoneSetting(
			UploadLostPhoneSettingPost uploadScreenShowTypePost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadavoidphone",
				uploadScreenShowTypePost.getPostMap());
		LogUtils.logDebug("***upload advoid device--response code="
				+ httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(httpResult.getValue());
		}
		return null;
	}

	/**
	 * Fetches the week's best record from api/oneweekbestrecord with
	 * parserOneWeekBestRecordReturn.
	 */
	public static OneWeekBestRecordReturn oneWeekBestRecordReturn(
			OneWeekBestRecordPost mPost) throws ConnectionException,
			IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/oneweekbestrecord",
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserOneWeekBestRecordReturn(httpResult
					.getValue());
		}
		return null;
	}

	/**
	 * Fetches the hero list from api/herolist through parserGetHeroListReturn.
	 */
	public static GetHeroListReturn GetHeroList(GetHeroListPost mPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/herolist",
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserGetHeroListReturn(httpResult
					.getValue());
		}
		return null;
	}

	/**
	 * Fetches the run friend list from api/getrunfriendlist; getUploadRunFriendList sends one to
	 * api/uploadrunfriendlist.
	 */
	public static GetRunFriendListReturn GetRunFriendList(
			GetRunFriendListPost mPost) throws ConnectionException,
			IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getrunfriendlist",
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserGetRunFriendListReturn(httpResult
					.getValue());
		}
		return null;
	}

	/**
	 * Sends the UploadMyFriendGroupPost map to api/updatefriendlistgroup and returns a BaseReturn
	 * on 200.
	 */
	public static BaseReturn getUploadMyFriendGroup(
			UploadMyFriendGroupPost getFriendListPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/updatefriendlistgroup",
				getFriendListPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(httpResult.getValue());
		}
		return null;
	}

	/**
	 * Fetches friends with their groups from api/friendlistwithgroup into a GetFriendGroupReturn;
	 * getMyGroupList posts the same MyGroupPost to api/friendlistgroup and gets a plain friend
	 * list back.
	 */
	public static GetFriendGroupReturn getMyFriendGroupList(
			MyGroupPost getFriendListPost) throws ConnectionException,
			IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/friendlistwithgroup",
				getFriendListPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserGetFriendGroupList(httpResult
					.getValue());
		}
		return null;
	}

	/**
	 * Posts MyGroupPost to api/friendlistgroup and reads the reply with parserGetFriendList, so it
	 * returns the same type as getFriendList.
	 */
	public static GetFriendListReturn getMyGroupList(
			MyGroupPost getFriendListPost) throws ConnectionException,
			IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/friendlistgroup",
				getFriendListPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserGetFriendList(httpResult.getValue());
		}
		return null;
	}

	/**
	 * Fetches the funny rank list from api/funnyranklist through parserFunnyRankList.
	 */
	public static FunnyRankListReturn getFunnyRankList(
			FunnyRankListPost funnyRankListPost) throws ConnectionException,
			IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/funnyranklist",
				funnyRankListPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserFunnyRankList(httpResult.getValue());
		}
		return null;
	}

	/**
	 * Uploads a run friend list to api/uploadrunfriendlist; the reply has its own type,
	 * UploadRunFriendListReturn, rather than a BaseReturn.
	 */
	public static UploadRunFriendListReturn getUploadRunFriendList(
			UploadRunFriendListPost uploadRunFriendListPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadrunfriendlist",
				uploadRunFriendListPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory
					.parserUploadRunFriendListReturn(httpResult.getValue());
		}
		return null;
	}

	/**
	 * Collects a friend dynamic through api/collectfrienddynamic and parses the reply into a
	 * CollectFriendDynamicReturn.
	 */
	public static CollectFriendDynamicReturn getCollectFriendDynamic(
			CollectFriendDynamicPost collectFriendDynamicPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/collectfrienddynamic",
				collectFriendDynamicPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory
					.parserCollectFriendDynamicReturn(httpResult.getValue());
		}
		return null;
	}

	/**
	 * Uploads a rating to api/uploadappraise and returns a BaseReturn on 200.
	 */
	public static BaseReturn getUploadRating(UploadRatingPost uploadRatingPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadappraise",
				uploadRatingPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(httpResult.getValue());
		}
		return null;
	}

	/**
	 * Fetches trend data for one type from api/getonetrenddata. mTrendOption is not put into the
	 * posted map; it is handed to parserGetTrendData together with the body, so with option 3 only
	 * the post's map is sent and the body is then parsed with 3 as the option.
	 */
	public static GetTrendDataReturn getOneGetTrendData(
			GetOneTrendTypePost getOneTrendDataPost, int mTrendOption)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getonetrenddata",
				getOneTrendDataPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserGetTrendData(httpResult.getValue(),
					mTrendOption);
		}
		return null;
	}

	/**
	 * Returns the raw body of api/getonetrendWeekdata rather than a parsed model, so the caller
	 * does the parsing; null unless the status is 200.
	 */
	public static String getOneTrendWeekData(
			GetOneTrendTypePost getTrendDataPost, int mTrendOption)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getonetrendWeekdata",
				getTrendDataPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return httpResult.getValue();
		}
		return null;
	}

	/**
	 * Two-type trend fetch from api/gettwotrenddata; both type arguments stay on the client and go
	 * to parserGetTrendData with the body, in the order mTrendType0 then mTrendType1.
	 */
	public static GetTrendDataReturn getTwoTrendData(
			GetTwoTrendTypePost getTrendDataPost, int mTrendType0,
			int mTrendType1) throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/gettwotrenddata",
				getTrendDataPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserGetTrendData(httpResult.getValue(),
					mTrendType0, mTrendType1);
		}
		return null;
	}

	/**
	 * Returns the raw body of api/gettwotrendWeekdata, leaving parsing to the caller; null unless
	 * the status is 200.
	 */
	public static String getTwoTrendWeekData(
			GetTwoTrendTypePost getTrendDataPost, int mTrendType0,
			int mTrendType1) throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/gettwotrendWeekdata",
				getTrendDataPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return httpResult.getValue();
		}
		return null;
	}

	/**
	 * Fetches user list info from api/tizhicheng/getliteuserinfo and reads it with
	 * parserGetUserInfo, the parser getUserInfo also uses.
	 */
	public static GetUserInfoReturn getUserListInfo(
			GetUserInfoPost getUserInfoPost) throws ConnectionException,
			IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/tizhicheng/getliteuserinfo",
				getUserInfoPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserGetUserInfo(httpResult.getValue());
		}
		return null;
	}

	/**
	 * Sets the main account through api/tizhicheng/setmainaccount using the map from
	 * GetMainUserPost.
	 */
	public static BaseReturn getSetMainUser(
			GetMainUserPost setMainUserPost) throws ConnectionException,
			IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/tizhicheng/setmainaccount",
				setMainUserPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(httpResult.getValue());
		}
		return null;
	}
	
	/**
	 * Fetches all lite user info from api/tizhicheng/getAllLiteUserinfo; getUpdateAllLiteUserInfo
	 * writes it back.
	 */
	public static GetAllLiteUserInfoReturn getAllLiteUserInfo(
			GetAllLiteUserInfoPost getAllLiteUserInfoPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/tizhicheng/getAllLiteUserinfo",
				getAllLiteUserInfoPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory
					.parserAllLiteUserInfo(httpResult.getValue());
		}
		return null;
	}
	
	/**
	 * Writes all lite user info to api/tizhicheng/updateAllLiteUserinfo and returns a BaseReturn
	 * on 200.
	 */
	public static BaseReturn getUpdateAllLiteUserInfo(
			UpdateAllLiteUserInfoPost updateAllLiteUserInfoPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/tizhicheng/updateAllLiteUserinfo",
				updateAllLiteUserInfoPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(httpResult.getValue());
		}
		return null;
	}
	
	/**
	 * Uploads manually entered measurement data to api/tizhicheng/updateManualMeasureData; the
	 * UploadManualData model has no Post suffix but is used like the others through getPostMap.
	 */
	public static BaseReturn getUploadMamualDataToServer(
			UploadManualData uploadManualData)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/tizhicheng/updateManualMeasureData",
				uploadManualData.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(httpResult.getValue());
		}
		return null;
	}
	
	/**
	 * Fetches the last timestamp from api/tizhicheng/getlasttimestamp with parserGetLastTimestamp.
	 */
	public static GetLastTimestampReturn getGetLastTimestamp(
			GetLastTimestampPost getLastTimestampPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/tizhicheng/getlasttimestamp",
				getLastTimestampPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserGetLastTimestamp(httpResult.getValue());
		}
		return null;
	}
	
	/**
	 * Posts the sync map to api/tizhicheng/syncdatatoserver, sharing SyncSportAndSleepToServerPost
	 * with three other sync methods that post elsewhere.
	 */
	public static BaseReturn getSyncChengToServer(
			SyncSportAndSleepToServerPost syncSportAndSleepToServerPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/tizhicheng/syncdatatoserver",
				syncSportAndSleepToServerPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(httpResult.getValue());
		}
		return null;
	}

	/**
	 * Fetches measurement data from the api/tizhicheng/getMesturedata path and parses it with
	 * parserGetMeasureData.
	 */
	public static GetMeasureDataReturn getGetMeasureData(GetMeasureDataPost getMeasureDataPost)
			throws ConnectionException, IOException, Exception {
		HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/tizhicheng/getMesturedata",
				getMeasureDataPost.getPostMap());
		LogUtils.logDebug("***response code=" + httpResult.getCode());
		if (httpResult.getCode() == 200) {
			return JSONParserFactory.parserGetMeasureData(httpResult.getValue());
		}
		return null;
	}

/*
 * Static helpers that post a request object to an API endpoint, log the
 * response code, and parse the body when the code is 200.
 */
	/******************************************************************************
	 * 查询关联用户list
	 * @param getFamilyListPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ******************************************************************************/
	public static GetFamilyListReturn getFamilyList(
			GetFamilyListPost getFamilyListPost) throws ConnectionException,
			IOException, Exception {

		// Fetches the family list from api/familylist, parsed by parserGetFamilyList;
		// getFamilyGroup sends the same GetFamilyListPost model to api/familygroup.
		HttpResult<String> response;
		// Null until a 200 reply has been parsed.
		GetFamilyListReturn returns = null;

		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/familylist",
				getFamilyListPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserGetFamilyList(response
					.getValue());
		}

		return returns;
	}

	/*******************************************************************************
	 * 查询关联用户分组信息
	 * @param getFamilyListPost
	 * @return
	 * @throws ConnectionException
	 * @throws Exception
	 *******************************************************************************/
	public static GetFamilyGroupReturn getFamilyGroup(
			GetFamilyListPost getFamilyListPost) throws ConnectionException,
			Exception {

		// Family group lookup through api/familygroup, parsed by parseGetFamilyGroupReturn; the
		// throws clause leaves out IOException, which the declared Exception already covers.
		HttpResult<String> response;
		GetFamilyGroupReturn returns = null;

		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/familygroup",
				getFamilyListPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory
					.parseGetFamilyGroupReturn(response.getValue());
		}

		return returns;
	}

	/****************************************************************************************
	 * 获取prun报告
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ****************************************************************************************/
	public static GetRunReportReturn GetRunReport(GetRunReportPost mPost)
			throws ConnectionException, IOException, Exception {

		// Fetches the run report from api/getrunreport through parserGetRunReport.
		HttpResult<String> response;
		GetRunReportReturn returns = null;

		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getrunreport",
				mPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserGetRunReport(response.getValue());
		}

		return returns;
	}

	/***********************************************************************************************
	 * 同意添加关联关系
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ***********************************************************************************************/
	public static AgreeaddFamilyReturn AgreeaddFamily(
			AgreeaddFamilyPost mPost) throws ConnectionException, IOException,
			Exception {

		// Accepts a family link request through api/agreeaddfamily. parserAgreeaddFamily reads the
		// reply, and managerFamilyGroup and UpdateFamilyListGroup reuse that parser for their own
		// replies.
		HttpResult<String> response;
		AgreeaddFamilyReturn returns = null;

		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/agreeaddfamily",
				mPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserAgreeaddFamily(response.getValue());
		}

		return returns;
	}

	/*************************************************************************************************
	 * 管理用户分组
	 * @param manageFamilyGroupPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ***************************************************************************************************/
	public static BaseReturn managerFamilyGroup(ManageFamilyGroupPost manageFamilyGroupPost)
			throws ConnectionException, IOException, Exception {

		// Manages family groups through api/managefamilygroup. The reply goes through
		// parserAgreeaddFamily and is held as a BaseReturn, so callers see only BaseReturn's
		// members.
		HttpResult<String> response;
		BaseReturn returns = null;

		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/managefamilygroup",
				manageFamilyGroupPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory
					.parserAgreeaddFamily(response.getValue());
		}

		return returns;
	}

	/********************************************************************************************
	 * 移动关联用户分组
	 * @param updateFamilyListGroupPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ***********************************************************************************************/
	public static BaseReturn UpdateFamilyListGroup(
			UpdateFamilyListGroupPost updateFamilyListGroupPost)
			throws ConnectionException, IOException, Exception {

		// Moves a linked user to another group through api/updatefamilylistgroup, with the same
		// parser and BaseReturn typing as managerFamilyGroup.
		HttpResult<String> response;
		BaseReturn returns = null;

		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/updatefamilylistgroup",
				updateFamilyListGroupPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserAgreeaddFamily(response
					.getValue());
		}

		return returns;
	}

	/********************************************************************************************
	 * 远程控制
	 * @param caringFamilyControlSyncPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ********************************************************************************************/
	public static BaseReturn caringFamilyControlSync(
			CaringFamilyControlSyncPost caringFamilyControlSyncPost)
			throws ConnectionException, IOException, Exception {

		// Posts the remote control map from caringFamilyControlSyncPost to api/remotecontrol and
		// reads a 200 reply as a BaseReturn.
		HttpResult<String> response;
		BaseReturn returns = null;

		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/remotecontrol",
				caringFamilyControlSyncPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserBaseReturn(response
					.getValue());
		}

		return returns;
	}

	/*****************************************************************************************
	 * 生成健康报告
	 * @param getFamilyHealthGramPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 * *****************************************************************************************/
	public static GetFamilyHealthGramReturn healthReport(
			GetFamilyHealthGramPost getFamilyHealthGramPost)
			throws ConnectionException, IOException, Exception {

		// Requests a health report from api/healthreport, parsed by parserHealthReport into a
		// GetFamilyHealthGramReturn.
		HttpResult<String> response;
		GetFamilyHealthGramReturn returns = null;

		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/healthreport",
				getFamilyHealthGramPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserHealthReport(response
					.getValue());
		}

		return returns;
	}

	/**********************************************************************************
	 * 跑步证书
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 **********************************************************************************/
	public static GetRunCertificateReturn getRunCertificate(
			GetRunCertificatePost mPost) throws ConnectionException, IOException, Exception {
		// Fetches a run certificate from api/getruncertificate with parserRunCertificateReturn.
		HttpResult<String> response;
		GetRunCertificateReturn returns = null;

		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getruncertificate",
				mPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserRunCertificateReturn(response
					.getValue());
		}

		return returns;
	}
	
	/*****************************************************************************************************
	 * 删除评论
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ***************************************************************************************************/
	public static DeleteCommentReturn getDeleteComment(
			DeleteCommentPost mPost) throws ConnectionException, IOException, Exception {
		// Deletes a comment through api/deleterunpersenalcomment and parses the reply with
		// parserDeleteCommentReturn.
		HttpResult<String> response;
		DeleteCommentReturn returns = null;

		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/deleterunpersenalcomment",
				mPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserDeleteCommentReturn(response
					.getValue());
		}

		return returns;
	}
	
	/***********************************************************
	 * 根据设备ID获取绑定的用户信息
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ************************************************************/
	public static GetBondedUserReturn getBondedUserInfo(GetBondedUserPost mPost)
			throws ConnectionException, IOException, Exception {
		// Looks up users bound to a device through api/tizhicheng/getBondedUserByDeviceId and
		// parses them with parserGetBondedUserInfo.
		HttpResult<String> response;
		GetBondedUserReturn returns = null;

		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/tizhicheng/getBondedUserByDeviceId",
				mPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserGetBondedUserInfo(response
					.getValue());
		}

		return returns;
	}
	
	/****************************************************************************************************
	 * 分享详情到论坛
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ***************************************************************************************************/
	public static BaseReturn shareRunDetailToBBS(ShareRunDetailToBBSPost mPost)
			throws ConnectionException, IOException, Exception {
		// Shares run details to the BBS host: BASE_URL_BBS plus a fixed query string selecting the
		// newthread module and its posting flags, with the post's map as the form body. A 200
		// reply is read as a BaseReturn.
		HttpResult<String> response;
		BaseReturn returns = null;

		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL_BBS + "api/mobile/index.php?mobile=no&version=1&module=newthread&topicsubmit=yes&ianc=yes&allownoticeauthor=2&mobiletype=2",
				mPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserBaseReturn(response.getValue());
		}

		return returns;
	}
	
	/*********************************************************************************************************
	 * 删除好友动态评论
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ********************************************************************************************************/
	public static BaseReturn getDeleteFrindDyanmicCommentReturn(DeleteFriendDynamicCommentPost mPost) throws ConnectionException, IOException, Exception {
			// Deletes a comment on a friend dynamic through api/deletedynamicalcomment and returns
			// a BaseReturn on 200.
			HttpResult<String> response;
			BaseReturn returns = null;

			response = ProxyFactory.getDefaultProxy().post(
					HttpConfig.BASE_URL + "api/deletedynamicalcomment",
					mPost.getPostMap());

			LogUtils.logDebug("***response code=" + response.getCode());
			if (response.getCode() == 200) {
				returns = JSONParserFactory.parserBaseReturn(response
						.getValue());
			}

			return returns;
		}

	/**************************************************************************************************************
	 * 跑步详情页面中删除评论的方法
	 * @param descriptionPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 **************************************************************************************************************/
	public static DeleteRunCommentReturn deleteRunComment(DeleteRunCommentPost descriptionPost) throws ConnectionException, IOException, Exception {
		// Deletes a run comment through api/deleteruncomment; the parser is
		// JSONParserFactory.DeleteRunComment, whose name starts with a capital letter.
		HttpResult<String> response;
		DeleteRunCommentReturn returns = null;
		
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/deleteruncomment",
				descriptionPost.getPostMap());
		
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.DeleteRunComment(response
					.getValue());
		}
		
		return returns;
	}

	/*******************************************************************************
	 * 上传设备恢复出厂设置
	 * @param post
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 *******************************************************************************/
	public static BaseReturn getUploadFactoryReset(UploadFactoryResetPost post)
			throws ConnectionException, IOException, Exception {
		// Reports a device factory reset to api/recoverdevicesetting; its log line has its own
		// label.
		HttpResult<String> response;
		BaseReturn returns = null;

		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/recoverdevicesetting",
				post.getPostMap());

		LogUtils.logDebug("***upload factory reset --response code="
				+ response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserBaseReturn(response.getValue());
		}

		return returns;
	}
	/***************************************************************************
	 * 同步运动和睡眠数据到服务器
	 * @param newSyncSportAndSleepToServerPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ****************************************************************************/
	public static BaseReturn getNewLiteSyncSportAndSleepToServer(
			NewSyncSportAndSleepToServerPost newSyncSportAndSleepToServerPost)
			throws ConnectionException, IOException, Exception {
		// Posts NewSyncSportAndSleepToServerPost to api/syncdatatoservernew; the model differs
		// from the older sync methods, so this call and those must be kept in step with their
		// endpoints separately.
		HttpResult<String> response;
		BaseReturn returns = null;

		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/syncdatatoservernew",
				newSyncSportAndSleepToServerPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserBaseReturn(response.getValue());
		}

		return returns;
	}
	
	/*******************************************************************************************************
	 * 获取活动封面方法
	 * @param coverPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 *******************************************************************************************************/
	public static CoverPromoteReturn getCoverPromote(CoverPromotePost coverPost) throws ConnectionException, IOException, Exception {
		// Fetches the promotional cover from api/getappcoverpage into a CoverPromoteReturn through
		// parserGetCoverPromote.
		HttpResult<String> response;
		CoverPromoteReturn returns = null;
		
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getappcoverpage",
				coverPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserGetCoverPromote(response.getValue());
		}

		return returns;
	}
	
	/********************************************************************************************************
	 * 获取防丢器的设置
	 * @param getLostPhoneSettingPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ********************************************************************************************************/
	public static LostphoneSettingReturn getLostdeviceSetting(GetLostPhoneSettingPost getLostPhoneSettingPost) throws ConnectionException, IOException, Exception {
		// Reads lost-device settings from api/getavoiddevice. It takes a GetLostPhoneSettingPost
		// and returns a LostphoneSettingReturn, the same types getLostphoneSetting uses for
		// api/getavoidphone.
		HttpResult<String> response;
		LostphoneSettingReturn returns = null;

		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getavoiddevice",
				getLostPhoneSettingPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserLostPhoneSettingReturn(response
					.getValue());
		}

		return returns;
	}
	/*******************************************************************
	 * 上传防丢器的设置
	 * @param uploadLostPhoneSettingPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 *******************************************************************/
	public static BaseReturn uploadLostdeviceSetting(UploadLostDeviceSettingPost uploadLostPhoneSettingPost)
			throws ConnectionException, IOException, Exception {
		// Uploads lost-device settings to api/uploadavoiddevice; getLostdeviceSetting is the read
		// side.
		HttpResult<String> response;
		BaseReturn returns = null;

		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadavoiddevice",
				uploadLostPhoneSettingPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		//处理结果是解析完成后的结果
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserBaseReturn(response
					.getValue());
		}

		return returns;
	}
	/*******************************************************
	 * 第三方登录
	 * @param mThirdLoginPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 *******************************************************/
	public static LoginReturn getThirdLogin(ThirdLoginPost mThirdLoginPost)
			throws ConnectionException, IOException, Exception {
		// Third-party login through api/thirdLogin; the reply is parsed by parserLogin2 as in
		// getLoginNew, so both return LoginReturn objects from one parser.
		HttpResult<String> response;
		LoginReturn returns = null;

		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/thirdLogin",
				mThirdLoginPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserLogin2(response
					.getValue());
		}

		return returns;
	}	
	
	/***************************************************
	 * 从服务器获取奖品发放的信息
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ***************************************************/
	public static GetLRFPresentInfoReturn getLRFPresentInfo(GetLRFPost mPost)
			throws ConnectionException, IOException, Exception {
		// Fetches present distribution info from api/getpresentinfo. GetLRFPost is also the input
		// of getLRFJoin and getRaceAwardInfo; only the path and parser differ among the three.
		HttpResult<String> response;
		GetLRFPresentInfoReturn returns = null;

		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getpresentinfo",
				mPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserLRFPresentInfo(response
					.getValue());
		}

		return returns;
	}
	
	/********************************************************
	 * 报名部分操作
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 *******************************************************/
	public static GetLRFRunPayProcessReturn getLRFJoin(GetLRFPost mPost)
			throws ConnectionException, IOException, Exception {
		// Posts GetLRFPost to api/getrunpayprocess and parses the reply with
		// parserLRFRunPayProcess.
		HttpResult<String> response;
		GetLRFRunPayProcessReturn returns = null;

		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getrunpayprocess",
				mPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserLRFRunPayProcess(response
					.getValue());
		}

		return returns;
	}
	
	/*******************************************
	 * 获取比赛奖励发放信息
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 *******************************************/
	public static GetLRFRaceAwardInfoReturn getRaceAwardInfo(GetLRFPost mPost) 
			throws ConnectionException, IOException, Exception {
		// Fetches race award info from api/getraceawardinfo through parserLRFRaceAwardInfo.
		HttpResult<String> response;
		GetLRFRaceAwardInfoReturn returns = null;

		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getraceawardinfo",
				mPost.getPostMap());

		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserLRFRaceAwardInfo(response
					.getValue());
		}

		return returns;
	}
	/***********************************************************
	 * 获取自动跑步信息
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ***********************************************************/
	public static GetAutoRunInfoReturn getAutoRunInfo(GetAutoRunInfoPost mPost)
			throws ConnectionException, IOException, Exception {
		// Fetches auto run info from api/getautoruninfo through parserGetAutoRunInfo.
		HttpResult<String> response;
		GetAutoRunInfoReturn returns = null;
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getautoruninfo", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserGetAutoRunInfo(response.getValue());
		}

		return returns;
	}
	/***********************************************************
	 * 上传公司跑步数据
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ***********************************************************/
	public static UploadCompanyRunReturn uploadCompanyRun(UploadCompanyRunPost mPost)
			throws ConnectionException, IOException, Exception {
		// Uploads company run data to api/uploadcompanyrun and returns an UploadCompanyRunReturn
		// rather than a BaseReturn.
		HttpResult<String> response;
		UploadCompanyRunReturn returns = null;
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadcompanyrun", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserUploadCompanyRun(response.getValue());
		}

		return returns;
	}
	/**************************************************************
	 * 获取健康报告信息
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ***************************************************************/
	public static GetHealthReportInfoReturn getHealthReportInfo(GetHealthReportInfoPost mPost)
			throws ConnectionException, IOException, Exception {
		// Fetches health report info from api/getHealthReportInfo through
		// parserGetHealthReportInfo.
		HttpResult<String> response;
		GetHealthReportInfoReturn returns = null;
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getHealthReportInfo", mPost.getPostMap());
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserGetHealthReportInfo(response.getValue());
		}

		return returns;
	}
	/*****************************************************************
	 * 获取俱乐部验证码
	 * @param clubVerificationCodePost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 *****************************************************************/
	public static GetVerificationReturn getClubVerificationcode(GetClubVerificationCodePost clubVerificationCodePost)
			throws ConnectionException, IOException, Exception {
		// Requests a club verification code from api/getclubverificationcode;
		// parserVerificationThread reads it, as in the other verification code calls.
		HttpResult<String> response;
		GetVerificationReturn returns = null;
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getclubverificationcode", clubVerificationCodePost.getPostMap());
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserVerificationThread(response.getValue());
		}

		return returns;
	}
	/**********************************************************
	 * 设置俱乐部信息
	 * @param clubInfoPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 **********************************************************/
	public static BaseReturn setepClubinfo(SetepClubInfoPost clubInfoPost)
			throws ConnectionException, IOException, Exception {
		// Sends club info to api/setepclubinfo and returns a BaseReturn on 200.
		HttpResult<String> response;
		BaseReturn returns = null;
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/setepclubinfo", clubInfoPost.getPostMap());
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserBaseReturn(response.getValue());
		}

		return returns;
	}
	/***********************************************************************************
	 * 获取俱乐部申请列表
	 * @param clubMemberListPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ************************************************************************************/
	public static GetClubMemberListReturn getClubrRquestlist(GetClubMemberListPost clubMemberListPost)
			throws ConnectionException, IOException, Exception {
		// Fetches the club request list from api/getclubrequestlist through parserClubrRquestlist.
		HttpResult<String> response;
		GetClubMemberListReturn returns = null;
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getclubrequestlist", clubMemberListPost.getPostMap());
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserClubrRquestlist(response.getValue());
		}
		return returns;
	}
	/****************************************************
	 * 通过验证码加入俱乐部
	 * @param clubByCodePost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 ****************************************************/
	public static JoinClubByCodeReturn joinClubByCode(JoinClubByCodePost clubByCodePost)
			throws ConnectionException, IOException, Exception {
		// Joins a club by code through api/joinclubbycode and parses the reply into a
		// JoinClubByCodeReturn.
		HttpResult<String> response;
		JoinClubByCodeReturn returns = null;
		response = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/joinclubbycode", clubByCodePost.getPostMap());
		LogUtils.logDebug("***response code=" + response.getCode());
		if (response.getCode() == 200) {
			returns = JSONParserFactory.parserJoinClubByCode(response.getValue());
		}

		return returns;
	}


	/**
	 * Asks to join a club through api/joinclubbyrequest; getAgreeClubRequest is the call that
	 * accepts such a request.
	 */
	public static BaseReturn joinCluBbyRequest(
			JoinClubByRequestPost joinClubByRequestPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/joinclubbyrequest";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				joinClubByRequestPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		BaseReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return ret;
	}

	/**
	 * Leaves a club through api/quitclub; quitClubTeam leaves a team through a separate path.
	 */
	public static BaseReturn quitClub(QuitClubPost quitClubPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/quitclub";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				quitClubPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		BaseReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return ret;
	}

	/**
	 * Fetches club members from api/getclubmemberlistNew. Instead of a JSONParserFactory parser,
	 * the body is parsed as a JSONObject, its result object is taken, and JsonUtil.parseJson maps
	 * that inner text onto GetClubMemberGroupReturn; for a body of {"result":{...}} only the part
	 * under result reaches the mapper.
	 */
	public static GetClubMemberGroupReturn getClubMemberList(
			GetClubMemberListPost muPost) throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getclubmemberlistNew";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				muPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GetClubMemberGroupReturn ret = null;
		if (result.getCode() == 200) {
			// new JSONObject throws a JSONException when the body is not a JSON object, for
			// example an HTML page served with status 200; nothing here catches it.
			JSONObject sourceObject = new JSONObject(result.getValue());
			// getJSONObject throws a JSONException when result is missing or is not an object,
			// rather than returning null.
			ret = JsonUtil.parseJson(sourceObject.getJSONObject("result")
					.toString(), GetClubMemberGroupReturn.class);
		}
		return ret;
	}

	/**
	 * Edits a club group through api/managTeam and maps the reply's result object onto
	 * GroupSelectedInfo, the same two-step parse as getClubMemberList.
	 */
	public static GroupSelectedInfo commitEditGroup(EditClubGroupPost muPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/managTeam";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				muPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GroupSelectedInfo ret = null;
		if (result.getCode() == 200) {
			JSONObject sourceObject = new JSONObject(result.getValue());
			ret = JsonUtil.parseJson(sourceObject.getJSONObject("result")
					.toString(), GroupSelectedInfo.class);
		}
		return ret;
	}

	/**
	 * Updates team members through api/updateTeamMember; the result object is mapped onto
	 * BaseReturn, so top-level fields outside result are not read.
	 */
	public static BaseReturn updateClubGroup(UpdateClubGroupPost muPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/updateTeamMember";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				muPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		BaseReturn ret = null;
		if (result.getCode() == 200) {
			JSONObject sourceObject = new JSONObject(result.getValue());
			ret = JsonUtil.parseJson(sourceObject.getJSONObject("result")
					.toString(), BaseReturn.class);
		}
		return ret;
	}

	/**
	 * Accepts a club join request through api/agreeclubrequest and returns a BaseReturn on 200.
	 */
	public static BaseReturn getAgreeClubRequest(
			AgreeClubRequestPost agreeClubRequestPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/agreeclubrequest";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				agreeClubRequestPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		BaseReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return ret;
	}

	/**
	 * Posts a club activity through api/postactivity and returns a BaseReturn on 200.
	 */
	public static BaseReturn postActivity(PostActivityPost postActivityPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/postactivity";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				postActivityPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		BaseReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return ret;
	}

	/**
	 * Removes a club member through api/deleteclubmember; the reply is read as a BaseReturn.
	 */
	public static BaseReturn deleteClubMember(
			DeleteClubMemberPost agreeClubRequestPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/deleteclubmember";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				agreeClubRequestPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		BaseReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return ret;
	}

	/**
	 * Updates club info through api/updateclubinfo and returns a BaseReturn on 200.
	 */
	public static BaseReturn updateClubInfo(
			UpdateClubInfoPost postActivityPost) throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/updateclubinfo";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				postActivityPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		BaseReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return ret;
	}

	/**
	 * Fetches the club list from api/clublist through parserClubList.
	 */
	public static ClublistReturn clubList(ClubListPost clubListPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/clublist";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				clubListPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		ClublistReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserClubList(result.getValue());
		}
		return ret;
	}

	/**
	 * Fetches more of the user's clubs from api/getmoremyclublist; hotClubList sends the same
	 * ClubListPost to api/getmorehotclublist and returns the same type through another parser.
	 */
	public static GetMoreMyClubListReturn myClubList(ClubListPost clubListPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getmoremyclublist";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				clubListPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GetMoreMyClubListReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserMyClubList(result.getValue());
		}
		return ret;
	}

	/**
	 * Posts ClubListPost to api/getmorehotclublist and parses with parserHotClubList into a
	 * GetMoreMyClubListReturn.
	 */
	public static GetMoreMyClubListReturn hotClubList(ClubListPost clubListPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getmorehotclublist";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				clubListPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GetMoreMyClubListReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserHotClubList(result.getValue());
		}
		return ret;
	}

	/**
	 * Fetches a club description from api/getclubdescription through parserGetClubDescription.
	 */
	public static GetClubDescriptionReturn getClubDescription(
			GetClubDescriptionPost clubDescriptionPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getclubdescription";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				clubDescriptionPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GetClubDescriptionReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserGetClubDescription(result.getValue());
		}
		return ret;
	}

	/**
	 * Fetches club activities from api/getclubactivity through parserGetClubActivity.
	 */
	public static GetClubActivityReturn getClubActivity(
			GetClubActivityPost getClubActivityPost) throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getclubactivity";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				getClubActivityPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GetClubActivityReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserGetClubActivity(result.getValue());
		}
		return ret;
	}

	/**
	 * Club rank list from api/getclubranklistNew, parsed with the same result unwrap and JsonUtil
	 * mapping as getClubMemberList; it takes a GetClubActivityPost as its request model.
	 */
	public static GetClubRankListReturn getClubRankList(
			GetClubActivityPost getClubActivityPost) throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getclubranklistNew";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				getClubActivityPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GetClubRankListReturn ret = null;
		if (result.getCode() == 200) {
			JSONObject sourceObject = new JSONObject(result.getValue());
			ret = JsonUtil.parseJson(sourceObject.getJSONObject("result")
					.toString(), GetClubRankListReturn.class);
		}
		return ret;
	}

	/**
	 * Club dynamic feed from api/getclubdynamic; it returns a GetFriendDynamicReturn through
	 * parsergetClubDynamic, so club and friend feeds share one model type.
	 */
	public static GetFriendDynamicReturn getClubDynamic(
			GetClubDynamicPost getClubDynamicPost) throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getclubdynamic";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				getClubDynamicPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GetFriendDynamicReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parsergetClubDynamic(result.getValue());
		}
		return ret;
	}

	/**
	 * Fetches club info using AgreeClubRequestPost as the request model; the reply's result object
	 * is unwrapped and mapped onto GetclubinfoReturn.
	 */
	public static GetclubinfoReturn getClubInfo(
			AgreeClubRequestPost clubRequestPost) throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getclubinfo";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				clubRequestPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GetclubinfoReturn ret = null;
		if (result.getCode() == 200) {
			JSONObject sourceObject = new JSONObject(result.getValue());
			ret = JsonUtil.parseJson(sourceObject.getJSONObject("result")
					.toString(), GetclubinfoReturn.class);
		}
		return ret;
	}

	/**
	 * Collects a health report through api/collecthealthreport and parses the reply with
	 * parserCollectHealthReport.
	 */
	public static CollectHealthReportReturn collectHealthReport(
			CollectHealthReportPost collectHealthReportPost)
			throws ConnectionException, IOException, Exception {
        String url = HttpConfig.BASE_URL + "api/collecthealthreport";
        HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
                collectHealthReportPost.getPostMap());
        LogUtils.logDebug("***response code=" + result.getCode());
        CollectHealthReportReturn ret = null;
        if (result.getCode() == 200) {
            ret = JSONParserFactory.parserCollectHealthReport(result.getValue());
        }
        return ret;
    }

	/**
	 * Fetches the health report list from api/gethealthreportlist through
	 * parserGetHealthReportList.
	 */
	public static GetHealthReportListReturn getHealthReportList(
			GetHealthReportListPost getHealthReportListPost)
			throws ConnectionException, IOException, Exception {
        String url = HttpConfig.BASE_URL + "api/gethealthreportlist";
        HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
                getHealthReportListPost.getPostMap());
        LogUtils.logDebug("***response code=" + result.getCode());
        GetHealthReportListReturn ret = null;
        if (result.getCode() == 200) {
            ret = JSONParserFactory.parserGetHealthReportList(result.getValue());
        }
        return ret;
    }

	/**
	 * Posts to api/deletecollectlist and returns a BaseReturn on 200.
	 */
	public static BaseReturn getDeleteCollectListReturn(
			DeleteCollectListPost mPost) throws ConnectionException,
			IOException, Exception {
        String url = HttpConfig.BASE_URL + "api/deletecollectlist";
        HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
                mPost.getPostMap());
        LogUtils.logDebug("***response code=" + result.getCode());
        BaseReturn ret = null;
        if (result.getCode() == 200) {
            ret = JSONParserFactory.parserBaseReturn(result.getValue());
        }
        return ret;
    }

	/**
	 * Fetches club activity detail from api/getclubactivitydetail through
	 * parserGetclubactivitydetail.
	 */
	public static GetClubActivityDetailReturn getClubActivityDetail(
			GetClubActivityDetailPost getClubActivityDetailPost)
			throws ConnectionException, IOException, Exception {
        String url = HttpConfig.BASE_URL + "api/getclubactivitydetail";
        HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
                getClubActivityDetailPost.getPostMap());
        LogUtils.logDebug("***response code=" + result.getCode());
        GetClubActivityDetailReturn ret = null;
        if (result.getCode() == 200) {
            ret = JSONParserFactory.parserGetclubactivitydetail(result.getValue());
        }
        return ret;
    }

	/**
	 * Fetches activity comments from api/getactivitycomment through parserGetClubActivityComment.
	 */
	public static GetActivityCommentReturn getClubActivityComment(
			GetActivityCommentPost getActivityCommentPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getactivitycomment";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				getActivityCommentPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GetActivityCommentReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserGetClubActivityComment(result
					.getValue());
		}
		return ret;
	}

	/**
	 * Replies to an activity comment through api/replyactivitycomment and returns a BaseReturn on
	 * 200.
	 */
	public static BaseReturn replyActivityComment(
			ReplyActivityCommentPost commentPost) throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/replyactivitycomment";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				commentPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		BaseReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return ret;
	}

	/**
	 * Exchanges a WeChat authorization code for an access token by a GET to the WeChat OAuth
	 * service rather than to BASE_URL. The code argument is concatenated into the query string as
	 * given; the rest of the query is fixed text. A 200 body is parsed by parserWeixin.
	 */
	public static WeiXinReurn getWeixinCode(String code)
			throws ConnectionException, IOException, Exception {
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WEIXIN_APP_ID&secret=YOUR_WEIXIN_APP_SECRET&code="
				+ code + "&grant_type=authorization_code";
		// A GET with a null parameter map, since every value is already in the URL.
		HttpResult<String> result = ProxyFactory.getDefaultProxy().get(url, null);
		LogUtils.logDebug("***response code=" + result.getCode());
		WeiXinReurn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserWeixin(result.getValue());
		}
		return ret;
	}

	/**
	 * Fetches WeChat user info by a GET with token and openId joined into the query string, and
	 * parses a 200 body with parserWeixinInfo.
	 */
	public static WeiXinInfoReturn getWeixinInfo(String token, String openId)
			throws ConnectionException, IOException, Exception {
		String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
				+ token + "&openid=" + openId;
		HttpResult<String> result = ProxyFactory.getDefaultProxy().get(url, null);
		LogUtils.logDebug("***response code=" + result.getCode());
		WeiXinInfoReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserWeixinInfo(result.getValue());
		}
		return ret;
	}

	/**
	 * Fetches club set-up info from api/getclubsetupinfo through parserGetClubSetUpInfo.
	 */
	public static GetClubSetUpInfoReturn getClubSetUpInfo(
			GetClubSetUpInfoPost getClubSetUpInfoPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getclubsetupinfo";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				getClubSetUpInfoPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GetClubSetUpInfoReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserGetClubSetUpInfo(result.getValue());
		}
		return ret;
	}

	/**
	 * Fetches club messages from api/getclubmessage through parserGetclubmessage.
	 */
	public static GetClubMessageReturn getclubmessage(
			GetClubMessagePost getClubMessagePost) throws ConnectionException,
			IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getclubmessage";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				getClubMessagePost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GetClubMessageReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserGetclubmessage(result.getValue());
		}
		return ret;
	}

	/**
	 * Fetches the club conversation list from api/getclubconversationlist through
	 * parserGetclubconversationlist.
	 */
	public static GetClubConversationListReturn getclubconversationlist(
			GetClubConversationListPost clubConversationListPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/getclubconversationlist";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				clubConversationListPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		GetClubConversationListReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserGetclubconversationlist(result
					.getValue());
		}
		return ret;
	}

	/**
	 * Replies in a club conversation through api/replyconversation and returns a BaseReturn on
	 * 200.
	 */
	public static BaseReturn getReplyconversation(
			ReplyConversationPost clubConversationListPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/replyconversation";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				clubConversationListPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		BaseReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return ret;
	}

	/**
	 * Marks a conversation through api/marknewconversation and returns a BaseReturn on 200.
	 */
	public static BaseReturn getMarknewconversation(
			MarkNewConversationPost markNewConversationPost)
			throws ConnectionException, IOException, Exception {
		String url = HttpConfig.BASE_URL + "api/marknewconversation";
		HttpResult<String> result = ProxyFactory.getDefaultProxy().post(url,
				markNewConversationPost.getPostMap());
		LogUtils.logDebug("***response code=" + result.getCode());
		BaseReturn ret = null;
		if (result.getCode() == 200) {
			ret = JSONParserFactory.parserBaseReturn(result.getValue());
		}
		return ret;
	}

// Static helpers that send POST requests to the server's API endpoints, check for an
// HTTP 200 response, and parse the returned body into a result object.
	/**
	 * 获取健康结果
	 * 
	 * @throws Exception
	 * @throws IOException
	 * @throws ConnectionException
	 */
	public static GetHealthResultReturn getHealthresult(
			GetHealthResultPost getHealthResultPost)
			throws ConnectionException, IOException, Exception {
		// Fetches health results from api/gethealthresult through parserGethealthresult. The final
		// on the local only prevents reassigning it inside this method.
		String url = HttpConfig.BASE_URL + "api/gethealthresult";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				getHealthResultPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserGethealthresult(resultString.getValue());
		}
		return null;
	}

	/**
	 * 点赞好友动态
	 * 
	 * @param loveFriendDynamicPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static LoveFriendDynamicReturn getLoveFriendDynamic(
			LoveFriendDynamicPost loveFriendDynamicPost)
			throws ConnectionException, IOException, Exception {

		// Posts LoveFriendDynamicPost to api/loveruncomment and parses the reply with
		// parserGetLoveFriendDynamic into a LoveFriendDynamicReturn; getPraiseFriendDynamicReturn
		// is a separate BaseReturn call on api/lovefrienddynamic.
		String url = HttpConfig.BASE_URL + "api/loveruncomment";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				loveFriendDynamicPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserGetLoveFriendDynamic(resultString.getValue());
		}

		return null;

	}

	/**
	 * 获取验证码
	 * 
	 * @throws Exception
	 * @throws IOException
	 * @throws ConnectionException
	 */
	public static GetVerificationReturn getVerificationNew(
			GetVerificationPost mPost) throws ConnectionException, IOException,
			Exception {
		// Posts GetVerificationPost to api/getverificationcodeNew; same model and parser as
		// getVerification, different path.
		String urlString = HttpConfig.BASE_URL
				+ "api/getverificationcodeNew";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(
				urlString, mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserVerificationThread(resultString.getValue());
		}
		return null;
	}

	/**
	 * 通过邮箱 找回密码 获取验证码
	 * 
	 * @throws Exception
	 * @throws IOException
	 * @throws ConnectionException
	 */
	public static GetVerificationReturn getCertificateForPhoneNew(
			GetVerificationCodeForPhonePost mPost)
			throws ConnectionException, IOException, Exception {
		// Posts the phone post model's map to api/getverificationcodeforemailNew and reads a 200
		// reply with parserVerificationThread.
		String urlString = HttpConfig.BASE_URL
				+ "api/getverificationcodeforemailNew";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(
				urlString, mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserVerificationThread(resultString.getValue());
		}
		return null;
	}

	/**
	 * 通过手机号获取密码
	 * 
	 * @throws Exception
	 * @throws IOException
	 * @throws ConnectionException
	 */
	public static BaseReturn getPasswordByPhoneNew(
			GetPasswordByPhonePost mPost) throws ConnectionException,
			IOException, Exception {
		// Posts to api/getpasswordbyphoneNew with the same model and parser as getPasswordByPhone.
		String urlString = HttpConfig.BASE_URL
				+ "api/getpasswordbyphoneNew";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(
				urlString, mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.getPasswordByPhone(resultString.getValue());
		}
		return null;
	}

	/**
	 * 获取社团验证码
	 * 
	 * @param clubVerificationCodePost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetVerificationReturn getClubVerificationcodeNew(GetClubVerificationCodePost clubVerificationCodePost) throws ConnectionException, IOException, Exception{
		// Posts to api/getclubverificationcodeNew with the same model and parser as
		// getClubVerificationcode.
		String urlString = HttpConfig.BASE_URL
				+ "api/getclubverificationcodeNew";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(
				urlString, clubVerificationCodePost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserVerificationThread(resultString.getValue());
		}
		return null;
	}
	
	
	/**
	 * 搜索跑步好友
	 * @param searchRunFriendPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static SearchRunFriendReturn getSearchRunFriend(
			SearchRunFriendPost searchRunFriendPost)
					throws ConnectionException, IOException, Exception {
		// Searches run friends through api/searchrunfriend and parses them with
		// parserSearchRunFriend.
		String url = HttpConfig.BASE_URL + "api/searchrunfriend";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				searchRunFriendPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserSearchRunFriend(resultString.getValue());
		}
		return null;
	}
	
	/**
	 * 查询短语证书信息
	 * @param getCentificateMessagePost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetCertificateMessageReturn getCertificateMessage(
			GetCertificateMessagePost getCentificateMessagePost) throws ConnectionException, IOException, Exception{
		// Fetches certificate messages from api/getcertificatemessage through
		// parserCertificateMessage.
		String url = HttpConfig.BASE_URL + "api/getcertificatemessage";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				getCentificateMessagePost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserCertificateMessage(resultString.getValue());
		}
		return null;
	}
	
	/**
	 * 查询短语证书
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetPersonalRunCertificateReturn getPersonalRunCertificate(GetPersonalRunCertificatePost mPost) throws ConnectionException, IOException, Exception{
		// Fetches the personal run certificate from api/getpersonalruncertificate through
		// parserPersonalRunCertificateReturn.
		String url = HttpConfig.BASE_URL + "api/getpersonalruncertificate";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserPersonalRunCertificateReturn(resultString.getValue());
		}
		return null;
	}
	
	/**
	 * 删除短语证书
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static DeleteRunCertificateReturn getDeleteRunCertificateReturn(DeleteRunCertificatePost mPost) throws ConnectionException, IOException, Exception{
		// Posts to api/deletecertificatemessage and parses the reply into a
		// DeleteRunCertificateReturn.
		String url = HttpConfig.BASE_URL + "api/deletecertificatemessage";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserDeleteRunCertificateReturn(resultString.getValue());
		}
		return null;
	}
	
	/**
	 * 运动排行
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static RunRankReturn getRunRankReturn(GetUnreadPushMessagePost mPost) throws ConnectionException, IOException, Exception{
		// Run ranking from api/getmainrunrank, posted with a GetUnreadPushMessagePost map;
		// getFriendRankReturn does the same for api/getmainfriendrank.
		String url = HttpConfig.BASE_URL + "api/getmainrunrank";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserRunRankReturn(resultString.getValue());
		}
		return null;
	}
	

	
	/**
	 * 好友排行
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static FriendRankReturn getFriendRankReturn(GetUnreadPushMessagePost mPost) throws ConnectionException, IOException, Exception{
		// Friend ranking from api/getmainfriendrank with the same request model as
		// getRunRankReturn and parserFriendRankReturn.
		String url = HttpConfig.BASE_URL + "api/getmainfriendrank";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserFriendRankReturn(resultString.getValue());
		}
		return null;
	}
	
	/**
	 * 发送轨迹至服务器
	 * @param uploadTrancePost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static BaseReturn uploadTranceToServer(
			UploadTrancePost uploadTrancePost)
			throws ConnectionException, IOException, Exception {
		// Uploads a GPS track to api/uploadGPSdata and returns a BaseReturn on 200.
		String url = HttpConfig.BASE_URL + "api/uploadGPSdata";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				uploadTrancePost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(resultString.getValue());
		}
		return null;
	}
	
	/**
	 * 从服务器获取运动轨迹GPS
	 * @param getGPSdataPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetGPSdataReturn getGpsDataFromServer(
			GetGPSdataPost getGPSdataPost)
			throws ConnectionException, IOException, Exception {
		// Fetches GPS track data from api/getGPSdata through parserGetGpsDataReturn.
		String url = HttpConfig.BASE_URL + "api/getGPSdata";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				getGPSdataPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserGetGpsDataReturn(
					resultString.getValue());
		}
		return null;
	}
	
	/**
	 * 从服务器供获取运动数据
	 * @param datadetailPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetGPSDatadetailReturn getGetGPSDatadetailFromSever(
			GetGPSDatadetailPost datadetailPost)
			throws ConnectionException, IOException, Exception {
		// Fetches GPS data detail from api/getGPSdatadetail through parserGetGPSDatadetailReturn.
		String url = HttpConfig.BASE_URL + "api/getGPSdatadetail";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				datadetailPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserGetGPSDatadetailReturn(resultString.getValue());
		}
		return null;
	}
	
	/**
	 * 从服务器上获取好友运动圈动态
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetRunDynamicReturn getRunDynamicReturn(
			GetRunDynamicPost mPost) throws ConnectionException,
			IOException, Exception {
		// Fetches run dynamics from api/getRunDynamic through parserRunDynamicReturn.
		String url = HttpConfig.BASE_URL + "api/getRunDynamic";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserRunDynamicReturn(resultString.getValue());
		}
		return null;
	}
	
	/**
	 * 获取评论
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetRunDynamicCommentsReturn getRunDynamicCommentsReturn(
			GetRunDynamicCommentPost mPost) throws ConnectionException,
			IOException, Exception {
		// Fetches comments on a run dynamic from api/getRunDynamicComment through
		// parserGetRunDynamicCommentsReturn.
		String url = HttpConfig.BASE_URL + "api/getRunDynamicComment";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserGetRunDynamicCommentsReturn(resultString.getValue());
		}
		return null;
	}
	
	/**
	 * 获取点赞列表
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetRunDynamicPrayListReturn getRunDynamicPrayListReturn(
			GetRunDynamicCommentPost mPost) throws ConnectionException,
			IOException, Exception {
		// Fetches the praise list of a run dynamic from api/getRunDynamicPrayList; it takes the
		// same GetRunDynamicCommentPost as getRunDynamicCommentsReturn.
		String url = HttpConfig.BASE_URL + "api/getRunDynamicPrayList";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserGetRunDynamicPrayListReturn(resultString.getValue());
		}
		return null;
	}
	
	/**
	 * 上传动态
	 * @param uploadRunDynamicPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static BaseReturn getUploadRunDynamic(
			UploadRunDynamicPost uploadRunDynamicPost) throws ConnectionException,
			IOException, Exception {
		// Uploads a run dynamic to api/uploadRunDynamic and returns a BaseReturn on 200.
		String url = HttpConfig.BASE_URL + "api/uploadRunDynamic";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				uploadRunDynamicPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JSONParserFactory.parserBaseReturn(resultString.getValue());
		}
		return null;
	}
	
	/**
	 * 获取跑步车相册
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetAlbumHomeReturn getAlbumHomeReturn(GetAlbumHomePost mPost) throws ConnectionException, IOException, Exception{
		// Fetches album home data from api/getalbumhome. From here the whole body is mapped onto
		// the model by JsonUtil.parseJson, with no result unwrap as in getClubMemberList.
		String url = HttpConfig.BASE_URL + "api/getalbumhome";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JsonUtil.parseJson(resultString.getValue(), GetAlbumHomeReturn.class);
		}
		return null;
	}
	
	/**
	 * 获取跑步车相册详情
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetAlbumDetailReturn getAlbumDetailReturn(GetAlbumDetailPost mPost) throws ConnectionException, IOException, Exception{
		// Fetches album detail from api/getalbumdetail and maps the whole body onto
		// GetAlbumDetailReturn.
		String url = HttpConfig.BASE_URL + "api/getalbumdetail";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JsonUtil.parseJson(resultString.getValue(), GetAlbumDetailReturn.class);
		}
		return null;
	}
	
	/**
	 * 获取我得相册
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetMyAlbumHomeReturn getMyAlbumHomeReturn(GetMyAlbumHomePost mPost) throws ConnectionException, IOException, Exception{
		// Fetches the user's album home from api/getmyalbumhome and maps the body onto
		// GetMyAlbumHomeReturn.
		String url = HttpConfig.BASE_URL + "api/getmyalbumhome";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JsonUtil.parseJson(resultString.getValue(), GetMyAlbumHomeReturn.class);
		}
		return null;
	}
	
	/**
	 * 获取我得相册详情
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetMyAlbumDetailReturn getMyAlbumDetailReturn(GetMyAlbumDetailPost mPost) throws ConnectionException, IOException, Exception{
		// Fetches my album detail from api/getmyalbumdetail; the GetMyAlbumDetailPost model comes
		// from the model package rather than http.model.
		String url = HttpConfig.BASE_URL + "api/getmyalbumdetail";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JsonUtil.parseJson(resultString.getValue(), GetMyAlbumDetailReturn.class);
		}
		return null;
	}
	
	/**
	 * 创建相册
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static CreateAlbumReturn createAlbumReturn(CreateAlbumPost mPost) throws ConnectionException, IOException, Exception{
		// Creates an album through api/createalbum and maps the reply onto CreateAlbumReturn.
		String url = HttpConfig.BASE_URL + "api/createalbum";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JsonUtil.parseJson(resultString.getValue(), CreateAlbumReturn.class);
		}
		return null;
	}
	
	/**
	 * 上传图片
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static UploadPictureReturn uploadPictureReturn(UploadPicturePost mPost) throws ConnectionException, IOException, Exception{
		// Posts the UploadPicturePost map to api/uploadpicture as a plain post, not a multipart
		// upload, and maps the reply onto UploadPictureReturn.
		String url = HttpConfig.BASE_URL + "api/uploadpicture";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JsonUtil.parseJson(resultString.getValue(), UploadPictureReturn.class);
		}
		return null;
	}
	
	/**
	 * 我得相册
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetMyAlbumReturn getMyAlbumReturn(GetMyAlbumPost mPost) throws ConnectionException, IOException, Exception{
		// Posts the GetMyAlbumPost map to api/uploadpicture and maps a 200 body onto
		// GetMyAlbumReturn.
		String url = HttpConfig.BASE_URL + "api/uploadpicture";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JsonUtil.parseJson(resultString.getValue(), GetMyAlbumReturn.class);
		}
		return null;
	}
	
	/**
	 * 获取二维码
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetQrcodeReturn getActivityLinkReturn(GetQrcodePost mPost) throws ConnectionException, IOException, Exception{
		// Fetches a QR code from api/getqrcode. This method and the next share the name
		// getActivityLinkReturn; the compiler picks between them by argument type, GetQrcodePost
		// or GetActivityLinkPost.
		String url = HttpConfig.BASE_URL + "api/getqrcode";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JsonUtil.parseJson(resultString.getValue(), GetQrcodeReturn.class);
		}
		return null;
	}
	
	/**
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetActivityLinkReturn getActivityLinkReturn(GetActivityLinkPost mPost) throws ConnectionException, IOException, Exception{
		// Overload taking GetActivityLinkPost: posts to api/getactivitylink and maps the body onto
		// GetActivityLinkReturn.
		String url = HttpConfig.BASE_URL + "api/getactivitylink";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JsonUtil.parseJson(resultString.getValue(), GetActivityLinkReturn.class);
		}
		return null;
	}
	
	/**
	 * 获取活动邀请函
	 * @param mPost
	 * @return
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws Exception
	 */
	public static GetInviteInfoReturn getInviteInfoReturn(GetInviteInfoPost mPost) throws ConnectionException, IOException, Exception{
		// Fetches invitation info from api/getinviteinfo and maps the body onto
		// GetInviteInfoReturn.
		String url = HttpConfig.BASE_URL + "api/getinviteinfo";
		final HttpResult<String> resultString = ProxyFactory.getDefaultProxy().post(url,
				mPost.getPostMap());
		LogUtils.logDebug("***response code=" + resultString.getCode());
		if (resultString.getCode() == 200) {
			return JsonUtil.parseJson(resultString.getValue(), GetInviteInfoReturn.class);
		}
		return null;
	}

/**
 * Static helpers that post requests to the server and parse the replies into
 * model objects.
 */
	//上传心率数据
	public static HeartRateReturn uploadHeartRateReturn(
			Map<String, String> mPostMap) throws ConnectionException, Exception {
		// Uploads heart rate data to api/uploadheartdata. The caller passes the form map directly
		// instead of a post model, and a 200 body is logged and then mapped onto HeartRateReturn
		// by JsonUtil.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadheartdata", mPostMap);

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		HeartRateReturn mHeartRateReturn = null;
		
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			LogUtils.logDebug("***response json=" + mHttpResult.getValue());
			mHeartRateReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					HeartRateReturn.class);
		}
		return mHeartRateReturn;
	}
	//获取心率数据
	public static HeartRateDataReturn getHeartRateDataReturn(
			Map<String, String> mPostMap) throws ConnectionException, Exception {
		// Fetches heart rate data from api/getheartdata with a caller-built map and maps the body
		// onto HeartRateDataReturn.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getheartdata", mPostMap);

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		HeartRateDataReturn mHeartRateDataReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mHeartRateDataReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					HeartRateDataReturn.class);
		}
		return mHeartRateDataReturn;
	}
	
	//上传心率开关
	public static HeartRateSwitchReturn setSwitchHeartRate(
			Map<String, String> mPostMap)  {
		// Saves the heart rate switch through api/uploadheartSetting. Unlike the methods above,
		// exceptions are caught here: a failed request or an unreadable body is printed and
		// logged, and null is returned, the same value a non-200 reply gives, so callers cannot
		// tell the two cases apart.
		try {
			HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
					HttpConfig.BASE_URL + "api/uploadheartSetting", mPostMap);

			// 返回码
			LogUtils.logDebug("***response code=" + mHttpResult.getCode());

			// 返回码为200则正常返回
			if (mHttpResult.getCode() == 200) {
				return JsonUtil.parseJson(mHttpResult.getValue(),
						HeartRateSwitchReturn.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(e.getMessage(), e);
		}
		// Reached for any status other than 200 and after any caught exception.
		return null;
	}
	//获取心率开关
	public static HeartRateSwitchReturn getSwitchHeartRate(
			Map<String, String> mPostMap) {
		// Reads the heart rate switch from api/getheartSetting with the same catch-and-return-null
		// handling as setSwitchHeartRate, so this method declares no checked exceptions.
		try {
			HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
					HttpConfig.BASE_URL + "api/getheartSetting", mPostMap);

			// 返回码
			LogUtils.logDebug("***response code=" + mHttpResult.getCode());

			// 返回码为200则正常返回
			if (mHttpResult.getCode() == 200) {
				return JsonUtil.parseJson(mHttpResult.getValue(),
						HeartRateSwitchReturn.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(e.getMessage(), e);
		}
		return null;
	}
	

	/**
	 * 获取首页广告
	 */
	public static AdvertisementReturn getHomeAdvertiseReturn(GetUnreadPushMessagePost mPost)
			throws ConnectionException, Exception {
		// Fetches the home advertisement from api/getHomeAd using a GetUnreadPushMessagePost map,
		// parsed by parserAdvertisementReturn.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getHomeAd", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());
		AdvertisementReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JSONParserFactory.parserAdvertisementReturn(mHttpResult
					.getValue());
		}
		return mReturn;
	}
	
	/**
	 * 获取GPS心率绑定广告
	 */
	public static GetGPSheartBindAdReturn getGPSheartBindAdReturn(GetGPSheartBindAdPost mPost)
			throws ConnectionException, IOException, Exception {
		// Fetches the GPS heart bind advertisement from api/getGPSheartbindAd and maps the body
		// onto GetGPSheartBindAdReturn.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getGPSheartbindAd", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetGPSheartBindAdReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					GetGPSheartBindAdReturn.class);
		}
		return mReturn;
	}
	
	
	
	/**
	 * 获取主界面健康信息
	 */
	public static GetHealthMainInfoReturn getHealthMainInfo(Map<String, String>  params)
			throws ConnectionException, IOException, Exception {
		// Fetches main health info from api/getHealthmaininfo with a caller-built map;
		// getHealthMainInfoReturn posts a GetHealthMainInfoPost to the same path but maps onto
		// GetHealthMainInfoNewReturn.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getHealthmaininfo", params);

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetHealthMainInfoReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					GetHealthMainInfoReturn.class);
		}
		return mReturn;
	}

	
		
	/**
	 * 获取GPS广告
	 */
	public static GetGPSAdReturn getGPSAdReturn(GetGPSAdPost mPost)
			throws ConnectionException, IOException, Exception {
		// Fetches the GPS advertisement from api/getGPSAd and maps the body onto GetGPSAdReturn.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getGPSAd", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetGPSAdReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					GetGPSAdReturn.class);
		}
		return mReturn;
	}
	/**
	 * 获取主界面数据
	 */
	public static GetHealthMainInfoNewReturn getHealthMainInfoReturn(GetHealthMainInfoPost mPost)
			throws ConnectionException, IOException, Exception {
		// Posts GetHealthMainInfoPost's map to api/getHealthmaininfo and maps the body onto
		// GetHealthMainInfoNewReturn; compare getHealthMainInfo, which takes a raw map.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getHealthmaininfo", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetHealthMainInfoNewReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					GetHealthMainInfoNewReturn.class);
		}
		return mReturn;
	}
	/**
	 * 上传健康信息
	 */
	public static UpLoadHealthMainInfoReturn upLoadHealthMainInfoReturn(UpLoadHealthMainInfoPost mPost)
			throws ConnectionException, IOException, Exception {
		// Uploads main health info to api/uploadHealthmaininfo and maps the reply onto
		// UpLoadHealthMainInfoReturn.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadHealthmaininfo", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		UpLoadHealthMainInfoReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					UpLoadHealthMainInfoReturn.class);
		}
		return mReturn;
	}
	/**
	 * 上传运动数据
	 */
	public static UploadHealthSportDataReturn uploadHealthSportDataReturn(UploadHealthSportDataPost mPost)
			throws ConnectionException, IOException, Exception {
		// Uploads sport data to api/uploadHealthSportdata; getHealthSportDataReturn reads it from
		// api/getHealthSportdata.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadHealthSportdata", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		UploadHealthSportDataReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					UploadHealthSportDataReturn.class);
		}
		return mReturn;
	}
	/**
	 * 上传健康睡眠数据
	 */
	public static UpLoadHealthSleepDataReturn upLoadHealthSleepDataReturn(UpLoadHealthSleepDataPost mPost)
			throws ConnectionException, IOException, Exception {
		// Uploads sleep data to api/uploadHealthSleepdata; getHealthSleepDataReturn reads it from
		// api/getHealthSleepdata.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadHealthSleepdata", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		UpLoadHealthSleepDataReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					UpLoadHealthSleepDataReturn.class);
		}
		return mReturn;
	}
	/**
	 * 上传健康其他数据
	 */
	public static UploadHealthOtherDataReturn uploadHealthOtherDataReturn(UploadHealthOtherDataPost mPost)
			throws ConnectionException, IOException, Exception {
		// Uploads other health data to api/uploadHealthOtherdata; getHealthOtherDataReturn is the
		// read side.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadHealthOtherdata", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		UploadHealthOtherDataReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					UploadHealthOtherDataReturn.class);
		}
		return mReturn;
	}
	/**
	 * 获取运动数据
	 */
	public static GetHealthSportDataReturn getHealthSportDataReturn(GetHealthSportDataPost mPost)
			throws ConnectionException, IOException, Exception {
		// Fetches sport data from api/getHealthSportdata; the per-item detail comes from
		// getHealthSportDataDetailReturn.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getHealthSportdata", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetHealthSportDataReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					GetHealthSportDataReturn.class);
		}
		return mReturn;
	}
	/**
	 * 获取运动详细数据
	 */
	public static GetHealthSportDataDetailReturn getHealthSportDataDetailReturn(GetHealthSportDataDetailPost mPost)
			throws ConnectionException, IOException, Exception {
		// Fetches sport data detail from api/getHealthSportdatadetail and maps it onto
		// GetHealthSportDataDetailReturn.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getHealthSportdatadetail", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetHealthSportDataDetailReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					GetHealthSportDataDetailReturn.class);
		}
		return mReturn;
	}
	/**
	 * 获取睡眠数据
	 */
	public static GetHealthSleepDataReturn getHealthSleepDataReturn(GetHealthSleepDataPost mPost)
			throws ConnectionException, IOException, Exception {
		// Fetches sleep data from api/getHealthSleepdata and maps it onto
		// GetHealthSleepDataReturn.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getHealthSleepdata", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetHealthSleepDataReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					GetHealthSleepDataReturn.class);
		}
		return mReturn;
	}
	/**
	 * 获取其他健康数据
	 */
	public static GetHealthOtherDataReturn getHealthOtherDataReturn(GetHealthOtherDataPost mPost)
			throws ConnectionException, IOException, Exception {
		// Fetches other health data from api/getHealthOtherdata and maps it onto
		// GetHealthOtherDataReturn.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getHealthOtherdata", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetHealthOtherDataReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					GetHealthOtherDataReturn.class);
		}
		return mReturn;
	}
	
	
	/**
	 * GPS运动上传表格数据
	 */
	public static TableLapReturn uploadTableLapReturn(
			Map<String, String> mPostMap) throws ConnectionException, Exception {
		// Uploads table lap data to api/uploadtablelapdata with a caller-built map; as in
		// uploadHeartRateReturn, a 200 body is logged before being mapped onto TableLapReturn.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/uploadtablelapdata", mPostMap);

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		TableLapReturn mTableLapReturn = null;
		
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			LogUtils.logDebug("***response json=" + mHttpResult.getValue());
			mTableLapReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					TableLapReturn.class);
		}
		return mTableLapReturn;
	}
	//获取表格数据
	public static TableLapDataReturn getTableLapDataReturn(
			Map<String, String> mPostMap) throws ConnectionException, Exception {
		// Fetches table lap data from api/gettablelapdata with a caller-built map and maps it onto
		// TableLapDataReturn.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/gettablelapdata", mPostMap);

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		TableLapDataReturn mTableLapDataReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mTableLapDataReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					TableLapDataReturn.class);
		}
		return mTableLapDataReturn;
	}
	
	
	/**
	 * 获取用户设备
	 */
	public static GetUserDeviceInfoReturn getUserDeviceInfoReturn(GetUserDeviceInfoPost mPost)
			throws ConnectionException, IOException, Exception {
		// Fetches the user's device info from api/getuserdeviceinfo; both the post model and the
		// return type come from the model package.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getuserdeviceinfo", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetUserDeviceInfoReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					GetUserDeviceInfoReturn.class);
		}
		return mReturn;
	}
	/**
	 * 获取微信信息
	 */
	public static GetWeChatStatusReturn getWeChatStatusReturn(GetWeChatStatusPost mPost)
			throws ConnectionException, Exception {
		// Fetches WeChat binding status from api/getwechatstatus on the app server, not from
		// WeChat itself, and maps it onto GetWeChatStatusReturn.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getwechatstatus", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetWeChatStatusReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					GetWeChatStatusReturn.class);
		}
		return mReturn;
	}
	/**
	 * 获取runid
	 */
	public static GetRunIdReturn getRunIdReturn(GetRunIdPost mPost)
			throws ConnectionException, Exception {
		// Fetches a run id from api/getRunid and maps the body onto GetRunIdReturn.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getRunid", mPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetRunIdReturn mReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			mReturn = JsonUtil.parseJson(mHttpResult.getValue(),
					GetRunIdReturn.class);
		}
		return mReturn;
	}
	/**
	 * 获取team列表
	 */
	public static GetTeamMemberReturn getTeamMemberList(GetTeamMemberPost getTeamMemberPost)
			throws ConnectionException, IOException,Exception {
		// Team member list from api/getTeamMemerList; the body's result object is unwrapped with
		// org.json before JsonUtil maps it, so a body without result raises a JSONException to the
		// caller.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getTeamMemerList",getTeamMemberPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetTeamMemberReturn getTeamMemberReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			getTeamMemberReturn = JsonUtil.parseJson(new JSONObject(mHttpResult.getValue()).getJSONObject("result").toString(),
					GetTeamMemberReturn.class);
		}
		return getTeamMemberReturn;
	}
	
	/**
	 * 获取team排名列表
	 */
	public static GetTeamRankReturn getTeamRankMemberList(GetTeamRankPost getTeamRankPost)
			throws ConnectionException, IOException,Exception {
		// Team rank list from api/getTeamMemerRankList, with the same result unwrap and mapping
		// onto GetTeamRankReturn.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/getTeamMemerRankList",getTeamRankPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		GetTeamRankReturn getTeamMemberReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			getTeamMemberReturn = JsonUtil.parseJson(new JSONObject(mHttpResult.getValue()).getJSONObject("result").toString(),
					GetTeamRankReturn.class);
		}
		return getTeamMemberReturn;
	}
	/**
	 * 退出社群
	 */
	public static BaseReturn quitClubTeam(QuitClubTeamPost quitClubTeamPost)
			throws ConnectionException, IOException,Exception {
		// Leaves a team through api/quitClubTeam; the result object is mapped onto BaseReturn,
		// while quitClub reads its whole body with parserBaseReturn.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/quitClubTeam",quitClubTeamPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		BaseReturn baseReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			baseReturn = JsonUtil.parseJson(new JSONObject(mHttpResult.getValue()).getJSONObject("result").toString(),
					BaseReturn.class);
		}
		return baseReturn;
	}
	/**
	 * 删除团队成员
	 */
	public static BaseReturn deleteTeamMember(DeleteTeamMemberPost deleteTeamMemberPost)
			throws ConnectionException, IOException,Exception {
		// Removes a team member through api/deleteTeamMember, mapping the reply's result object
		// onto BaseReturn.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/deleteTeamMember",deleteTeamMemberPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		BaseReturn baseReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			baseReturn = JsonUtil.parseJson(new JSONObject(mHttpResult.getValue()).getJSONObject("result").toString(),
					BaseReturn.class);
		}
		return baseReturn;
	}
	/**
	 * 设置队长
	 */
	public static BaseReturn setTeamSupervior(SetTeamSuperviorPost setTeamSuperviorPost)
			throws ConnectionException, IOException,Exception {
		// Sets the team supervisor through api/setSupervior and maps the reply's result object
		// onto BaseReturn.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/setSupervior",setTeamSuperviorPost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		BaseReturn baseReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			baseReturn = JsonUtil.parseJson(new JSONObject(mHttpResult.getValue()).getJSONObject("result").toString(),
					BaseReturn.class);
		}
		return baseReturn;
	}
	/**
	 * 修改团队名称
	 */
	public static BaseReturn updateTeamName(EditClubGroupPost updateTeamNamePost)
			throws ConnectionException, IOException,Exception {
		// Renames a team through api/updateTeamName, reusing EditClubGroupPost, the model
		// commitEditGroup sends to api/managTeam.
		HttpResult<String> mHttpResult = ProxyFactory.getDefaultProxy().post(
				HttpConfig.BASE_URL + "api/updateTeamName",updateTeamNamePost.getPostMap());

		// 返回码
		LogUtils.logDebug("***response code=" + mHttpResult.getCode());

		BaseReturn baseReturn = null;
		// 返回码为200则正常返回
		if (mHttpResult.getCode() == 200) {
			baseReturn = JsonUtil.parseJson(new JSONObject(mHttpResult.getValue()).getJSONObject("result").toString(),
					BaseReturn.class);
		}
		return baseReturn;
	}
	
}
