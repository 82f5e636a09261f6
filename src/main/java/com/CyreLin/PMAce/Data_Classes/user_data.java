/*
 * Holds one user's name, id, a numeric code, an invite string and five boolean flags. The
 * two-argument constructor sets only the name and id, and the no-argument one sets nothing. Every
 * flag starts false, the code starts at 0 and the invite string starts null. Each flag has its own
 * setter, and nothing here ties the flags to each other, so admin and co-admin, for example, can
 * both be true at once.
 */
package com.CyreLin.PMAce.Data_Classes;

public class user_data {
    /**
     * The fields below have no initializers, so declaring them after the constructors changes
     * nothing; every field this constructor does not take keeps its default.
     */
    public user_data(String user_name, int user_id) {
        this.user_name = user_name;
        this.user_id = user_id;
    }
    public user_data(){
    }

    /**
     * Package-private fields, so classes in this package can reach them without the accessors.
     */
    String invite_user,user_name;
    int user_id,user_code;
    /**
     * All false until their setters run, for both constructors.
     */
    boolean admin_flag,co_admin_flag,delete_flag,not_registered,loggeduser;

    public boolean isLoggeduser() {
        return loggeduser;
    }

    public void setLoggeduser(boolean loggeduser) {
        this.loggeduser = loggeduser;
    }

    public boolean isNot_registered() {
        return not_registered;
    }

    public void setNot_registered(boolean not_registered) {
        this.not_registered = not_registered;
    }

    public boolean isDelete_flag() {
        return delete_flag;
    }

    public void setDelete_flag(boolean delete_flag) {
        this.delete_flag = delete_flag;
    }

    public boolean isCo_admin_flag() {
        return co_admin_flag;
    }

    public void setCo_admin_flag(boolean co_admin_flag) {
        this.co_admin_flag = co_admin_flag;
    }

    public int getUser_code() {
        return user_code;
    }

    public void setUser_code(int user_code) {
        this.user_code = user_code;
    }

    public boolean isAdmin_flag() {
        return admin_flag;
    }

    public void setAdmin_flag(boolean admin_flag) {
        this.admin_flag = admin_flag;
    }

    public String getInvite_user() {
        return invite_user;
    }

    public void setInvite_user(String invite_user) {
        this.invite_user = invite_user;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
