package app.pelvivex.http.entity;

public class OauthMiniQRQuery {

    /**
     * All four fields start null; fastjson leaves null fields out of the request.
     */
    public String Topic,
            Mac,
            IP,
            Flag;
}
