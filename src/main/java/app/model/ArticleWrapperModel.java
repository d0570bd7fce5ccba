/*
 * Wraps one article under the JSON key "post", and toArticleList unwraps a list of wrappers into
 * plain articles.
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import com.valsanor.scanner.model.response.unmix.ArticleModel;
import base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ArticleWrapperModel extends BaseModel {
    @Mappable
    @JsonKey("post")
    ArticleModel post;

    public ArticleModel getPost() {
        return post;
    }

    protected ArticleWrapperModel() {
        super(null);
    }

    /**
     * Returns null for null input and an empty list for an empty one. Order is kept, and a wrapper
     * whose post is null adds a null entry.
     */
    public static List<ArticleModel> toArticleList(List<ArticleWrapperModel> wrapperList) {
        if(wrapperList != null) {
            List<ArticleModel> list = new ArrayList<ArticleModel>();
            for(ArticleWrapperModel model:wrapperList) {
                list.add(model.getPost());
            }
            return list;
        }
        return null;
    }
}
