/*
 * Holds the reply of both posting BleFotaApi calls. Every field is kept as the string received.
 * Only getSize converts on read, parsing size into an int.
 */
package com.oblavex.ehealth.network.blefota;

public class GetFotaVersionResponse {
    private String status;
    private String url;
    private String md5;
    private String tv;
    private String did;
    private String cid;
    private String wo;
    private String mode;
    private String fp;
    private String size;
    private String rn;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    @Override
    public String toString() {
        // Leaves status out and prints the other ten fields. Unset fields print as the text null.
        return "GetFotaVersionResponse{" +
                "url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", tv='" + tv + '\'' +
                ", did='" + did + '\'' +
                ", cid='" + cid + '\'' +
                ", wo='" + wo + '\'' +
                ", mode='" + mode + '\'' +
                ", fp='" + fp + '\'' +
                ", size='" + size + '\'' +
                ", rn='" + rn + '\'' +
                '}';
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getTv() {
        return tv;
    }

    public void setTv(String tv) {
        this.tv = tv;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getWo() {
        return wo;
    }

    public void setWo(String wo) {
        this.wo = wo;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getFp() {
        return fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    /**
     * Returns 0 after printing the stack trace when size is not a plain integer in int range. For
     * example, "1024" gives 1024, while "1.5", " 12" or "3000000000" give 0. A null size also
     * gives 0, because Integer.valueOf throws NumberFormatException for null. A returned 0
     * therefore cannot be told apart from a real size of zero.
     */
    public int getSize() {
        int s = 0;
        try {
            s = Integer.valueOf(size);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Stores the text unchecked; the parsing and its fallback happen only in getSize.
     */
    public void setSize(String size) {
        this.size = size;
    }

    public String getRn() {
        return rn;
    }

    public void setRn(String rn) {
        this.rn = rn;
    }
}
