/*
 * Maps lowercase option strings onto three enums covering media type, media source and sign-in
 * service. Each parser compares its argument case-sensitively with fixed words and falls back to a
 * default constant for anything else, so callers never get null back.
 */
package com.obvizo.v2.core.html;

public class PluginConstants {
    public static enum GBGetMediaType {
        GBGetMediaTypePhoto,
        GBGetMediaTypeVideo
    }
    
    public static enum GBGetMediaSource {
        GBGetMediaSourceAll,
        GBGetMediaSourceCamera,
        GBGetMediaSourceLibrary
    }
    
    public static enum GBAuthenticateService {
        GBAuthenticateServiceAll,
        GBAuthenticateServiceFacebook,
        GBAuthenticateServiceTwitter
    }
    
    /**
     * Only the exact text "video" yields the video type; "Video", an empty string or any other
     * word gives photo. A null argument throws NullPointerException, since equals is called on it.
     */
    public static GBGetMediaType GBGetMediaTypeWithString(String pType){
        if(pType.equals("photo")){
            return GBGetMediaType.GBGetMediaTypePhoto;
        }else if(pType.equals("video")){
            return GBGetMediaType.GBGetMediaTypeVideo;
        }else{
            return GBGetMediaType.GBGetMediaTypePhoto;
        }
    }
    
    /**
     * Unrecognised text, including a capitalised "Camera", falls back to the all-sources constant,
     * the same result as "all" itself.
     */
    public static GBGetMediaSource GBGetMediaSourceWithString(String pSource){
        if(pSource.equals("all")){
            return GBGetMediaSource.GBGetMediaSourceAll;
        }else if(pSource.equals("camera")){
            return GBGetMediaSource.GBGetMediaSourceCamera;
        }else if(pSource.equals("library")){
            return GBGetMediaSource.GBGetMediaSourceLibrary;
        }else{
            return GBGetMediaSource.GBGetMediaSourceAll;
        }
    }
    
    public static GBAuthenticateService GBAuthenticateServiceWithString(String pService){
        if(pService.equals("all")){
            return GBAuthenticateService.GBAuthenticateServiceAll;
        }else if(pService.equals("facebook")){
            return GBAuthenticateService.GBAuthenticateServiceFacebook;
        }else if(pService.equals("twitter")){
            return GBAuthenticateService.GBAuthenticateServiceTwitter;
        }else{
            return GBAuthenticateService.GBAuthenticateServiceAll;
        }
    }
}
