/*
 * Stand-in for me.yokeyword.indexablerv.IndexableEntity (indexablerv library): an item of an
 * IndexableAdapter. getFieldIndexBy() is the text the list is indexed by (grouped by the initial of its
 * pinyin); the layout hands the computed pinyin back through setFieldPinyinIndexBy.
 */
package me.yokeyword.indexablerv;

public interface IndexableEntity {

    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
