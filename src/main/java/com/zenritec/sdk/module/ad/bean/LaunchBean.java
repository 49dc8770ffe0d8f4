package com.zenritec.sdk.module.ad.bean;

import java.util.List;

/**
 * The launch ads the ad server answers with: code 0 is success; each ad has an image address per
 * orientation, the time span it may show in (begin and end, seconds) and a weight (the heaviest
 * ready ad is shown).
 */
public class LaunchBean {

    public int code;
    public String message;
    public Result result;

    public boolean isSuccess() {
        return code == 0;
    }

    public static class Result {
        public List<Data> data;
    }

    public static class Data {
        public ResourceUrl resource_url;
        public long begin;
        public long end;
        public int weight;
    }

    public static class ResourceUrl {
        public String portrait;
        public String landscape;
    }
}
