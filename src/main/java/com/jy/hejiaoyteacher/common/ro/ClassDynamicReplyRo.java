/*
 * Serializable record for one reply under a class post: the replier's name, the reply text, the
 * post tid and a sender name. ClassDynamicShowInfoRo's reply list holds these.
 */
package com.jy.hejiaoyteacher.common.ro;

import java.io.Serializable;

public class ClassDynamicReplyRo implements Serializable {

    private String reply_name;          // 名称
    private String replay_message;      // 回复的内容
    /**
     * Kept as a String, while ClassDynamicShowInfoRo and ClassDynamicInfoRo store tid as an int,
     * so matching them needs a conversion.
     */
    private String tid;                 // 帖子tid
    private String send_name;

    public String getReply_name() {
        return reply_name;
    }

    public String getReplay_message() {
        return replay_message;
    }

    public String getTid() {
        return tid;
    }

    public String getSend_name() {
        return send_name;
    }

    public void setReply_name(String reply_name) {
        this.reply_name = reply_name;
    }

    public void setReplay_message(String replay_message) {
        this.replay_message = replay_message;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setSend_name(String send_name) {
        this.send_name = send_name;
    }
}
