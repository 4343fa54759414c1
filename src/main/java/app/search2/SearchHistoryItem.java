/*
 * One history row held in memory. Only id, url, searchTime and searchCount can change, and because
 * readRows shares one instance per id, every holder of the item sees those changes.
 */
package app.search2;

public final class SearchHistoryItem {
    public Long id;
    public final String suggestData;
    public final Long suggestTime;
    public final String word;
    public Long searchTime;
    public String url;
    public Integer searchCount;

    public SearchHistoryItem(Long l, String str, String str2, String str3, Long l2, Long l3, Integer num) {
        this.id = l;
        this.word = str;
        this.url = str2;
        this.suggestData = str3;
        this.suggestTime = l2;
        this.searchTime = l3;
        this.searchCount = num;
    }
}
