package com.melraren.homeworkoutsuite.model;

/**
 * A track stored in the music table. Two tracks are the same when their name and uri match,
 * whatever their row ids, so a track picked again is not stored twice.
 */
public class Music {
    private int id;
    private String name;
    private String uri;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Music music = (Music) o;

        if (name != null ? !name.equals(music.name) : music.name != null) return false;
        return uri != null ? uri.equals(music.uri) : music.uri == null;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        return result;
    }
}
