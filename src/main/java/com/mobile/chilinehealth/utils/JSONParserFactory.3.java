package com.mobile.chilinehealth.utils;

import com.mobile.chilinehealth.http.model.AppVersionReturn;
import com.mobile.chilinehealth.http.model.GetPictureInfoByIdReturn;
import com.mobile.chilinehealth.http.model.GetPictureListOfUserReturn;
import com.mobile.chilinehealth.http.model.GetPictureListReturn;
import com.mobile.chilinehealth.model.Album;
import com.mobile.chilinehealth.model.PictureInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static parsers that turn JSON response strings into model objects.
 */
public class JSONParserFactory {

    /**
     * @Description 获取指定城市图片列表
     */
    public static GetPictureListReturn parserGetPictureListByCity(String response) throws Exception{
        GetPictureListReturn getPictureListReturn = null;
        JSONObject jsonObject = new JSONObject(response);
        // Returns null when the response has no "result" key, so callers must check for null
        // before reading status or code. Malformed JSON throws instead of returning null.
        if(jsonObject.has("result")){
            getPictureListReturn = new GetPictureListReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            //交易状态
            if(jsonObjectResult.has("status")){
                getPictureListReturn.setStatus(jsonObjectResult.getString("status"));
            }
            //返回码
            if(jsonObjectResult.has("code")){
                getPictureListReturn.setCode(jsonObjectResult.getString("code"));
            }
            //返回消息
            if(jsonObjectResult.has("message")){
                getPictureListReturn.setMessage(jsonObjectResult.getString("message"));
            }
            //图片列表
            if(jsonObjectResult.has("pictureList")){
                // A missing "pictureList" means the list setter is never called, but an empty
                // array stores an empty list. Callers can tell the two cases apart.
                JSONArray jsonObjectPictureList = jsonObjectResult.getJSONArray("pictureList");
                List<PictureInfo> mListPicture = new ArrayList<PictureInfo>();
                for(int i = 0; i < jsonObjectPictureList.length(); i++){
                    PictureInfo pictureInfo = new PictureInfo();
                    // A non-object entry in "pictureList" throws ClassCastException rather than
                    // JSONException. It still leaves through the declared Exception and aborts the
                    // whole list.
                    JSONObject jsonObjectPicture = (JSONObject) jsonObjectPictureList.get(i);
                    // Each key is copied only if present, so an absent key leaves that field at
                    // the model's default and does not throw.
                    if(jsonObjectPicture.has("uid")){
                        pictureInfo.setUid(jsonObjectPicture.getString("uid"));
                    }
                    if(jsonObjectPicture.has("pictureId")){
                        pictureInfo.setPictureId(jsonObjectPicture.getString("pictureId"));
                    }
                    if(jsonObjectPicture.has("description")){
                        pictureInfo.setDescription(jsonObjectPicture.getString("description"));
                    }
                    if(jsonObjectPicture.has("address")){
                        pictureInfo.setAddress(jsonObjectPicture.getString("address"));
                    }
                    if(jsonObjectPicture.has("love")){
                        pictureInfo.setLove(jsonObjectPicture.getString("love"));
                    }
                    if(jsonObjectPicture.has("url")){
                        pictureInfo.setUrl(jsonObjectPicture.getString("url"));
                    }
                    if(jsonObjectPicture.has("thumbUrl")){
                        pictureInfo.setThumbUrl(jsonObjectPicture.getString("thumbUrl"));
                    }
                    if(jsonObjectPicture.has("time")){
                        pictureInfo.setTime(jsonObjectPicture.getString("time"));
                    }
                    // Entries are added in array order, so the list keeps the server's ordering.
                    mListPicture.add(pictureInfo);
                }
                getPictureListReturn.setmListPictureInfo(mListPicture);
            }
        }
        return getPictureListReturn;
    }

    /**
     * @Description 获取用户图片列表
     */
    public static GetPictureListOfUserReturn parserGetPictureListByUser(String response) throws Exception{
        GetPictureListOfUserReturn getPictureListOfUserReturn = null;
        JSONObject jsonObject = new JSONObject(response);
        // Same null-on-missing-"result" rule as the city list parser.
        if(jsonObject.has("result")){
            getPictureListOfUserReturn = new GetPictureListOfUserReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            //交易状态
            if(jsonObjectResult.has("status")){
                getPictureListOfUserReturn.setStatus(jsonObjectResult.getString("status"));
            }
            //返回码
            if(jsonObjectResult.has("code")){
                getPictureListOfUserReturn.setCode(jsonObjectResult.getString("code"));
            }
            //返回消息
            if(jsonObjectResult.has("message")){
                getPictureListOfUserReturn.setMessage(jsonObjectResult.getString("message"));
            }
            //图片列表
            if(jsonObjectResult.has("pictureList")){
                JSONArray jsonObjectPictureList = jsonObjectResult.getJSONArray("pictureList");
                List<Album> mListAlbums = new ArrayList<Album>();
                for(int i = 0; i < jsonObjectPictureList.length(); i++){
                    Album album = new Album();
                    // Each entry of "pictureList" here is a date group (album) holding its own
                    // "pic" array, not a single picture.
                    JSONObject jsonObjectAlbum = (JSONObject) jsonObjectPictureList.get(i);
                    if(jsonObjectAlbum.has("date")){
                        album.setDate(jsonObjectAlbum.getString("date"));
                    }
                    // Without a "pic" key the album is still added, but its picture list is never
                    // set. An empty "pic" array gives an empty list.
                    if(jsonObjectAlbum.has("pic")){
                        List<PictureInfo> mListPic = new ArrayList<PictureInfo>();
                        JSONArray jsonArrayPic = jsonObjectAlbum.getJSONArray("pic");
                        for(int j = 0; j < jsonArrayPic.length(); j++) {
                            // Only the id and the two URLs are read for pictures inside an album.
                            // Uploader fields such as uid, description or time are not copied even
                            // if sent.
                            PictureInfo pictureInfo = new PictureInfo();
                            JSONObject jsonObjectPicture = (JSONObject) jsonArrayPic.get(j);
                            if (jsonObjectPicture.has("pictureId")) {
                                pictureInfo.setPictureId(jsonObjectPicture.getString("pictureId"));
                            }
                            if (jsonObjectPicture.has("url")) {
                                pictureInfo.setUrl(jsonObjectPicture.getString("url"));
                            }
                            if (jsonObjectPicture.has("thumbUrl")) {
                                pictureInfo.setThumbUrl(jsonObjectPicture.getString("thumbUrl"));
                            }
                            mListPic.add(pictureInfo);
                        }
                        album.setmListPictureInfo(mListPic);
                    }
                    mListAlbums.add(album);
                }
                getPictureListOfUserReturn.setmListAlbum(mListAlbums);
            }
        }
        return getPictureListOfUserReturn;
    }

    /**
     * @Description 根据图片id 获取图片
     */
    public static GetPictureInfoByIdReturn parserGetPictureInfoById(String response) throws Exception{
        GetPictureInfoByIdReturn getPictureInfoByIdReturn = null;
        JSONObject jsonObject = new JSONObject(response);
        // Same null-on-missing-"result" rule as the list parsers.
        if(jsonObject.has("result")){
            getPictureInfoByIdReturn = new GetPictureInfoByIdReturn();
            // The picture is built from keys placed directly on "result", not from a nested
            // object.
            PictureInfo pictureInfo = new PictureInfo();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            //交易状态
            if(jsonObjectResult.has("status")){
                getPictureInfoByIdReturn.setStatus(jsonObjectResult.getString("status"));
            }
            //返回码
            if(jsonObjectResult.has("code")){
                getPictureInfoByIdReturn.setCode(jsonObjectResult.getString("code"));
            }
            //返回消息
            if(jsonObjectResult.has("message")){
                getPictureInfoByIdReturn.setMessage(jsonObjectResult.getString("message"));
            }
            if(jsonObjectResult.has("uid")){
                pictureInfo.setUid(jsonObjectResult.getString("uid"));
            }
            if(jsonObjectResult.has("pictureId")){
                pictureInfo.setPictureId(jsonObjectResult.getString("pictureId"));
            }
            if(jsonObjectResult.has("description")){
                pictureInfo.setDescription(jsonObjectResult.getString("description"));
            }
            if(jsonObjectResult.has("address")){
                pictureInfo.setAddress(jsonObjectResult.getString("address"));
            }
            if(jsonObjectResult.has("love")){
                pictureInfo.setLove(jsonObjectResult.getString("love"));
            }
            if(jsonObjectResult.has("url")){
                pictureInfo.setUrl(jsonObjectResult.getString("url"));
            }
            if(jsonObjectResult.has("thumbUrl")){
                pictureInfo.setThumbUrl(jsonObjectResult.getString("thumbUrl"));
            }
            if(jsonObjectResult.has("time")){
                pictureInfo.setTime(jsonObjectResult.getString("time"));
            }
            // Only this parser reads nickname and avatar. The list parsers never set them.
            if(jsonObjectResult.has("nickname")){
                pictureInfo.setNickname(jsonObjectResult.getString("nickname"));
            }
            if(jsonObjectResult.has("avatar")){
                pictureInfo.setAvatar(jsonObjectResult.getString("avatar"));
            }
            // The picture is always attached when "result" exists, even if none of its keys were
            // present, so a non-null return does not prove a picture was found.
            getPictureInfoByIdReturn.setPictureInfo(pictureInfo);
        }
        return getPictureInfoByIdReturn;
    }

    /**
     * @Description 获取服务器版本信息
     */
    public static AppVersionReturn parserAppServerVersion(String response) throws Exception{
        AppVersionReturn appVersionReturn = null;
        JSONObject jsonObject = new JSONObject(response);
        // Same null-on-missing-"result" rule as the other parsers.
        if(jsonObject.has("result")){
            appVersionReturn = new AppVersionReturn();
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            //交易状态
            if(jsonObjectResult.has("status")){
                appVersionReturn.setStatus(jsonObjectResult.getString("status"));
            }
            //返回码
            if(jsonObjectResult.has("code")){
                appVersionReturn.setCode(jsonObjectResult.getString("code"));
            }
            //返回消息
            if(jsonObjectResult.has("message")){
                appVersionReturn.setMessage(jsonObjectResult.getString("message"));
            }
            //android
            if(jsonObjectResult.has("android")){
                JSONObject jsonObjectAndroid = jsonObjectResult.getJSONObject("android");
                if(jsonObjectAndroid.has("version")){
                    appVersionReturn.setVersion(jsonObjectAndroid.getString("version"));
                }
                if(jsonObjectAndroid.has("url")){
                    // The server key is "url" but it is stored as the download URL.
                    appVersionReturn.setDownloadUrl(jsonObjectAndroid.getString("url"));
                }
            }
        }
        return appVersionReturn;
    }
}
