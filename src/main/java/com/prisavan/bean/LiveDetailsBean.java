/*
 * Gson model of a live-detail answer. Its data object carries the live's state number, source,
 * channel, cover, title, start time and chat room id, plus a Parameters block of room, user, token
 * and replay values. All fields are read through getters only and stay null, or 0 for stateNum,
 * when their key is absent.
 */
package com.prisavan.bean;

/**
 * A live's detail, named as the server's keys.
 */
public class LiveDetailsBean {
    /**
     * Null if the answer has no data object, so callers check it before reading any detail.
     */
    private LiveDetails data;

    public LiveDetails getData() {
        return data;
    }

    public static class LiveDetails {
        /**
         * The only numeric value; every other scalar, starttime included, is kept as the server's
         * raw text with no parsing.
         */
        private int stateNum;
        private String livesource;
        private String channelnumber;
        private String ytkCourseid;
        private String cover;
        private String title;
        private String starttime;
        private String talkroomid;
        private Parameters parameters;

        public int getStateNum() {
            return stateNum;
        }

        public String getLivesource() {
            return livesource;
        }

        public String getChannelnumber() {
            return channelnumber;
        }

        public String getYtkCourseid() {
            return ytkCourseid;
        }

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getTalkroomid() {
            return talkroomid;
        }

        /**
         * Null when the answer has no parameters object.
         */
        public Parameters getParameters() {
            return parameters;
        }

        /**
         * Field names such as bjy_uid and studentClientToken match the JSON keys exactly, since
         * Gson maps by field name and no renaming annotations are present; renaming a field would
         * stop it being filled.
         */
        public static class Parameters {
            private String roomid;
            private String sign;
            private String bjy_uid;
            private String token;
            private String username;
            private String avatar;
            private String serviceType;
            private String studentClientToken;
            private String number;
            private String uid;
            private String sdkid;
            private String domain;
            private String studentToken;
            private String replaynumber;

            public String getRoomid() {
                return roomid;
            }

            public String getSign() {
                return sign;
            }

            public String getBjy_uid() {
                return bjy_uid;
            }

            public String getToken() {
                return token;
            }

            public String getUsername() {
                return username;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getServiceType() {
                return serviceType;
            }

            public String getStudentClientToken() {
                return studentClientToken;
            }

            public String getNumber() {
                return number;
            }

            public String getUid() {
                return uid;
            }

            public String getSdkid() {
                return sdkid;
            }

            public String getDomain() {
                return domain;
            }

            public String getStudentToken() {
                return studentToken;
            }

            public String getReplaynumber() {
                return replaynumber;
            }
        }
    }
}
