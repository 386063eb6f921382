/*
 * Holds one entry's name, number, title, video id, URL and count in public mutable fields, and
 * each constructor fills a different subset.
 */
package com.rallevio.animelinks.vo;

public class AniVo {

  public String aniName;
  public int no;
  public String title;
  public String youtubeId;
  public String url;
  public int cnt;

  /**
   * Leaves cnt at its default 0.
   */
  public AniVo(String aniName, int no, String title, String youtubeId, String url) {
    this.aniName = aniName;
    this.no = no;
    this.title = title;
    this.youtubeId = youtubeId;
    this.url = url;
  }

  /**
   * Leaves no at 0 and title and url null.
   */
  public AniVo(String aniName, String youtubeId, int cnt) {
    this.aniName = aniName;
    this.youtubeId = youtubeId;
    this.cnt = cnt;
  }

}
