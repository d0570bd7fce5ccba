/*
 * Holds one content item whose fields are filled from response keys named in @JsonKey, with nested
 * author, extend (price and file data) and more (thumbnail and photos) objects, plus a list of
 * recommended items of the same model. The post_type value drives the is* checks, the type labels
 * and which detail page URL is built. Other getters derive display values: a compact hit count, an
 * image that falls back to the thumbnail, and a shortened title. The extend object's final price
 * reads the logged-in user from UserAuthManager at call time, so the same item can report
 * different prices as the session changes.
 */
package com.valsanor.scanner.model.response.unmix;

import annotation.JsonKey;

import com.valsanor.scanner.model.prop.UserModel;

import java.util.ArrayList;
import java.util.List;

import max.main.ComponentFactory;

import app.util.StringHelper;

import app.service.UserAuthManager;

import base.BaseModel;

import max.main.AppContext;

import annotation.Mappable;

public class ArticleModel extends BaseModel {

    @Mappable
    @JsonKey("id")
    String id;

    @Mappable
    @JsonKey("post_title")
    String title;

    @Mappable
    @JsonKey("post_content")
    String content;

    @Mappable
    @JsonKey("post_excerpt")
    String excerpt;

    /**
     * Raw view count; getHitsStr turns it into the short display form.
     */
    @Mappable
    @JsonKey("post_hits")
    int hits;

    @Mappable
    @JsonKey("post_like")
    int like;

    @Mappable
    @JsonKey("collected")
    boolean collected;

    public int getHits() {
        return hits;
    }

    /**
     * Picks a scale by magnitude: below 10000 the plain number, below 100000000 the count in units
     * of 10000 with the 万 suffix, otherwise in units of 100000000 with the 亿 suffix.
     */
    public String getHitsStr() {
        // Small counts, including zero and any negative value, are returned unscaled as plain
        // digits.
        if (hits < 10000){
            return  "" + hits;
        }else if (hits < 100000000){
            // Dividing by a double keeps the fraction so the "0.0" pattern can show one decimal,
            // e.g. 25000 becomes 2.5 and the result is "2.5万".
            String hitsStr = max().util().getStringHelper().formatNumber(hits / 10000d, "0.0");
            // When the decimal digit is 0 it is dropped, e.g. 30000 formats as "3.0" and is
            // returned as "3万".
            if (hitsStr.split("\\.")[1].equals("0")){
                //完全整除
                hitsStr = hitsStr.split("\\.")[0] + "万";
            }else{
                hitsStr += "万";
            }
            return hitsStr;
        }else{
            // Same rule at the larger scale, e.g. 150000000 gives 1.5 and the result is "1.5亿".
            String hitsStr = max().util().getStringHelper().formatNumber(hits / 100000000d, "0.0");
            if (hitsStr.split("\\.")[1].equals("0")){
                //完全整除
                hitsStr = hitsStr.split("\\.")[0] + "亿";
            }else{
                // Formats the same value again and appends the suffix, which gives the same text
                // as hitsStr plus the suffix.
                hitsStr = max().util().getStringHelper().formatNumber(hits / 100000000d, "0.0") + "亿";
            }
            return hitsStr;
        }
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    @Mappable
    @JsonKey("update_time")
    String updateTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Each is* check compares post_type with one TYPE_ constant; only one of them can be true for
     * a given value.
     */
    public boolean isLesson(){
        return getType() == TYPE_LESSON;
    }

    public boolean isTao(){
        return getType() == TYPE_TAO;
    }

    public boolean isFile(){
        return getType() == TYPE_FILE;
    }

    public boolean isVideo(){
        return getType() == TYPE_VIDEO;
    }

    public boolean isArticle(){
        return getType() == TYPE_ARTICLE;
    }
    public boolean isWeLesson(){
        return getType() == TYPE_WE_LESSON;
    }
    public boolean isCreator(){return getType() == TYPE_CREATOR;}

    /**
     * Holds the post_type code compared against the TYPE_ constants declared near the end of the
     * class.
     */
    @Mappable
    @JsonKey("post_type")
    int type;

    public String getTypeName(){
        return getTypeName(type);
    }

    /**
     * Goes through getImage, so the thumbnail fallback also applies here before the "#round"
     * marker is appended.
     */
    public String getImageRound(){
        return getImage() + "#round";
    }

    /**
     * Maps a type code to a fixed label; TYPE_WE_LESSON, TYPE_CREATOR and any unknown code keep
     * the default assigned first, which is the same label as TYPE_ARTICLE.
     */
    public static String getTypeName(int type){

        String s = "攻略";

        if (type == TYPE_ARTICLE){
            s = "攻略";
        }else if (type == TYPE_LESSON){
            s = "课程";
        }else if (type == TYPE_FILE){
            s = "秘籍";
        }else if (type == TYPE_VIDEO){
            s = "视频";
        }else if (type == TYPE_TAO){
            s = "商品";
        }

        return s;
    }

    /**
     * Same pattern for the RECOMMEND_TYPE_ codes; unknown codes keep the default label that TYPE 0
     * also gets.
     */
    public static String getRecommendTypeName(int type){
        String s = "热门攻略";

        if (type == RECOMMEND_TYPE_ARTICLE){
            s = "热门攻略";
        }else if (type == RECOMMEND_TYPE_LESSON){
            s = "推荐课程";
        }else if (type == RECOMMEND_TYPE_FILE){
            s = "精选资源";
        }else if (type == RECOMMEND_TYPE_VIDEO){
            s = "精彩视频";
        }else if (type == RECOMMEND_TYPE_TAO){
            s = "精选商品";
        }

        return s;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    @Mappable
    @JsonKey("image")
    String image;

    /**
     * Nested object that supplies the thumbnail getImage falls back to and the photo list.
     */
    @Mappable
    @JsonKey("more")
    ArticleMoreModel more;

    public ArticleMoreModel getMore() {
        return more;
    }

    public void setMore(ArticleMoreModel more) {
        this.more = more;
    }

    @Mappable
    @JsonKey("category_id")
    int cid;

    // 子对象
    @Mappable
    @JsonKey("extend")
    ArticleExtendModel extend;

    @Mappable
    @JsonKey("share_free")
    int shareFree;

    /**
     * Only the exact value 1 counts as free to share; 0 or any other number is false.
     */
    public boolean isShareFree(){
        return shareFree == 1;
    }


    @Mappable
    @JsonKey("author")
    AuthorModel author;

    /**
     * Each recommended entry is a full ArticleModel, so all the getters here work on it too.
     */
    @Mappable
    @JsonKey("recommends")
    List<ArticleModel> recommends;

    public List<ArticleModel> getRecommends() {
        return recommends;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public ArticleExtendModel getExtend() {
        return extend;
    }

    public void setExtend(ArticleExtendModel extend) {
        this.extend = extend;
    }

    public AuthorModel getAuthor() {
        return author;
    }

    public void setAuthor(AuthorModel author) {
        this.author = author;
    }

    public void setRecommends(List<ArticleModel> recommends) {
        this.recommends = recommends;
    }

    public String getPublishedTime() {
        return publishedTime;
    }

    public void setPublishedTime(String publishedTime) {
        this.publishedTime = publishedTime;
    }

    @Mappable
    @JsonKey("published_time")
    String publishedTime;


    /**
     * Kept as the raw int from the response; getPrivate returns it without turning it into a
     * boolean.
     */
    @Mappable
    @JsonKey("is_private")
    int is_private;

    public int getPrivate() {
        return is_private;
    }

    public void setPrivate(int is_private) {
        this.is_private = is_private;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Mappable
    @JsonKey("is_vip")
    int isVip;

    /**
     * Like isShareFree, only the exact value 1 counts as VIP.
     */
    public boolean isVip(){
        return isVip == 1;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Integer.parseInt throws NumberFormatException when id is null or not a plain integer, so
     * call this only for numeric ids.
     */
    public int getIdInt(){
        return Integer.parseInt(id);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {

        // Falls back to the thumbnail only when image is empty and more is present; with no more
        // object the empty image itself is returned.
        if (app.util.StringHelper.getInstance().isEmpty(image) && getMore() != null){
            return getMore().getThumbnail();
        }
        return image;
    }

    public String getTitleEllipsis(){
        // Passes a limit of 30 to the shared helper; how null or short titles are handled is up to
        // that helper.
        return ComponentFactory.getInstance().getStringHelper().truncate(title, 30);
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Non-static inner class, so each author instance belongs to an enclosing ArticleModel as well
     * as taking the AppContext.
     */
    public class AuthorModel extends BaseModel{
        public AuthorModel( AppContext max) {
            super(max);
        }

        /**
         * Stored as uid but filled from the author's "id" key.
         */
        @Mappable
        @JsonKey("id")
        String uid;

        @Mappable
        @JsonKey("user_nickname")
        String name;

        @Mappable
        @JsonKey("avatar")
        String avatar;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    /**
     * Prices arrive as strings and are parsed each time they are read, never cached.
     */
    public class ArticleExtendModel extends BaseModel{
        public ArticleExtendModel(AppContext max) {
            super(max);
        }

        @Mappable
        @JsonKey("consume_resource")
        String consumeResource;

        @Mappable
        @JsonKey("vip_consume_resource")
        String vipConsumeResource;

        /**
         * Coins are the resource amount times 100, e.g. a consume_resource of "5" gives 500.
         */
        public int getConsumeCoin(){
            return getConsumeResource() * 100;
        }

        public int getVipConsumeCoin(){
            return getVipConsumeResource() * 100;
        }

        /**
         * Empty text gives 0, and a value that fails to parse is caught and also gives 0, e.g.
         * "2.5" or "abc" both yield 0.
         */
        public int getConsumeResource(){
            if (ComponentFactory.getInstance().getStringHelper().isEmpty(consumeResource)){
                return 0;
            }
            int consumeResourceInt = 0;
            try{
                consumeResourceInt = Integer.parseInt(consumeResource);
            }catch (Exception e){

            }
            return consumeResourceInt;
        }

        /**
         * Same parsing rules as getConsumeResource, applied to the VIP price.
         */
        public int getVipConsumeResource(){
            if (ComponentFactory.getInstance().getStringHelper().isEmpty(vipConsumeResource)){
                return 0;
            }
            int vipConsumeResourceInt = 0;
            try{
                vipConsumeResourceInt = Integer.parseInt(vipConsumeResource);
            }catch (Exception e){

            }
            return vipConsumeResourceInt;
        }

        @Mappable
        @JsonKey("video_image")
        String videoImage;

        public String getVideoImage() {
            return videoImage;
        }

        public int getFinalConsumeCoin(){
            return getFinalConsumeResource() * 100;
        }

        /**
         * Chooses the price from the current user at call time: a VIP user gets the VIP price, and
         * no user or a non-VIP user gets the regular price. If the VIP price is empty, a VIP user
         * gets 0.
         */
        public int getFinalConsumeResource(){

            UserModel user = UserAuthManager.create(max()).getUser();
            if (user != null && user.isVip()){
                return getVipConsumeResource();
            }
            return getConsumeResource();
        }

        @Mappable
        @JsonKey("filesize")
        String filesize;

        @Mappable
        @JsonKey("fileurl")
        String file;

        public String getFilesize() {
            return filesize;
        }

        public void setFilesize(String filesize) {
            this.filesize = filesize;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }
    }

    /**
     * Extra media data: the thumbnail with its size and an optional list of photos.
     */
    public class ArticleMoreModel extends BaseModel{
        public ArticleMoreModel(AppContext max) {
            super(max);
        }

        @Mappable
        @JsonKey("thumbnail")
        String thumbnail;

        @Mappable
        @JsonKey("thumbnail_width")
        int thumbnail_width;

        @Mappable
        @JsonKey("thumbnail_height")
        int thumbnail_height;

        @Mappable
        @JsonKey("photos")
        List<ArticlePhotoModel> photos;

        public class ArticlePhotoModel extends BaseModel{

            public ArticlePhotoModel( AppContext max) {
                super(max);
            }

            @Mappable
            @JsonKey("name")
            String name;

            @Mappable
            @JsonKey("url")
            String url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Always returns a new list, which is empty when photos is null or empty; otherwise it
         * holds each photo's URL in list order, including null URLs.
         */
        public List<String> getImages(){
            List<String> images = new ArrayList<>();
            if (getPhotos() != null && getPhotos().size() > 0){
                for (ArticlePhotoModel photo : getPhotos()) {
                    images.add(photo.getUrl());
                }
            }
            return images;
        }


        public List<ArticlePhotoModel> getPhotos() {
            return photos;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public int getThumbnail_width() {
            return thumbnail_width;
        }

        public void setThumbnail_width(int thumbnail_width) {
            this.thumbnail_width = thumbnail_width;
        }

        public int getThumbnail_height() {
            return thumbnail_height;
        }

        public void setThumbnail_height(int thumbnail_height) {
            this.thumbnail_height = thumbnail_height;
        }
    }

    public ArticleModel(AppContext max) {
        super(max);
    }

    /**
     * Codes carried in post_type; the values are not declared in numeric order, and 6 is not used.
     */
    public static final int TYPE_ARTICLE = 0;
    public static final int TYPE_LESSON = 2;
    public static final int TYPE_FILE = 3;
    public static final int TYPE_TAO = 4;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_WE_LESSON = 7;
    public static final int TYPE_CREATOR = 5;

    /**
     * Recommendation codes share the numbers of the matching TYPE_ constants, so one int can be
     * passed to either label method.
     */
    public static final int RECOMMEND_TYPE_ARTICLE = 0;
    public static final int RECOMMEND_TYPE_LESSON = 2;
    public static final int RECOMMEND_TYPE_FILE = 3;
    public static final int RECOMMEND_TYPE_TAO = 4;
    public static final int RECOMMEND_TYPE_VIDEO = 1;

    /**
     * Only files and lessons get their own page; every other type, video and product included,
     * uses the article detail page. The id replaces the {0} placeholder.
     */
    public String getDetailUrl(){
        if (getType() == TYPE_FILE){
            return ComponentFactory.getInstance().getStringHelper().format("http://www.portal-site.example/portal/page/file_detail?isapp=1&id={0}&disablePull=1&app=4", getId());
        }
        if (getType() == TYPE_LESSON){
            return ComponentFactory.getInstance().getStringHelper().format("http://www.portal-site.example/portal/page/les_detail?isapp=1&id={0}&disablePull=1&app=4", getId());
        }
        return ComponentFactory.getInstance().getStringHelper().format("http://www.portal-site.example/portal/page/art_detail?isapp=1&id={0}&disablePull=1&app=4", getId());
    }
}
