/*
 * Holds a reusable tag definition: a description, a deduplicated set of category names, optional
 * positive and negative examples and a regex, on top of the name kept by Entity. When Jackson
 * reads it, unknown JSON properties are ignored. The example checks read the examples object, and
 * the display string sorts the categories before joining them.
 */
package com.veldedex.domain.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.veldedex.domain.entity.helpers.PositiveNegativeExamples;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CraftTagReference extends Entity {

    private String description;
    /**
     * Kept as a set, so adding an existing category again has no effect and insertion order is not
     * kept.
     */
    private Set<String> categories;
    /**
     * Stays null until setExamples is called, because no constructor sets it.
     */
    private PositiveNegativeExamples examples;
    private String regex;

    public CraftTagReference() {
        super (null);
        this.categories = new HashSet<>();
        this.regex = "";
    }

    public CraftTagReference(String name) {
        super (name);
        this.categories = new HashSet<>();
        this.regex = "";
    }

    /**
     * Categories go through setCategories, so a null array throws NullPointerException from
     * Arrays.asList.
     */
    public CraftTagReference(String name, String description, String[] categories, String regex) {
        super(name);
        this.categories = new HashSet<>();
        setDescription(description);
        setCategories(categories);
        setRegex(regex);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns a new array on each call, so changing it does not touch the stored set. Element
     * order follows the HashSet.
     */
    public String[] getCategories() {
        return categories.toArray(new String[0]);
    }

    public void setCategories(String[] categories) {
        this.categories = new HashSet<>(Arrays.asList(categories));
    }

    public void addCategory (String category) {
        this.categories.add(category);
    }

    public void removeCategory (String category) {
        this.categories.remove(category);
    }

    public PositiveNegativeExamples getExamples() {
        return examples;
    }

    public void setExamples(PositiveNegativeExamples examples) {
        this.examples = examples;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    /**
     * Precondition: examples must have been set, otherwise this dereferences null.
     */
    public boolean hasPositiveExamples() {
        if (this.examples.getPositive().size() > 0)
            return true;
        return false;
    }

    public boolean hasNegativeExamples() {
        if (this.examples.getNegative().size() > 0)
            return true;
        return false;
    }

    /**
     * True when either list is non-empty. The positive check runs first and short-circuits the
     * negative one.
     */
    public boolean hasExamples() {
        if (this.hasPositiveExamples() || this.hasNegativeExamples())
            return true;
        return false;
    }

    public String getRegex() {
        return regex;
    }

    /**
     * Example: name "Tag" with categories {"b","A"} gives "Tag [A - b]". With no categories it
     * gives just the name.
     */
    public String toStringWithNameAndCategories()
    {
        StringBuilder categoryNames = new StringBuilder();
        if (categories.size() > 0)
        {
            // This local array shadows the field. Sorting it ignores case, so "a" and "B" come out
            // as a, B.
            String[] categories = getCategories();
            Arrays.sort(categories,String::compareToIgnoreCase);
            categoryNames.append(" [");
            // The separator is added only while cpt is below the array length, which means after
            // every category but the last. For two categories cpt goes 1 then 2, so exactly one
            // separator is written.
            int cpt = 1;
            for (String category : categories) {
                categoryNames.append(category);
                if (cpt < categories.length)
                {
                    categoryNames.append(" - ");
                    cpt++;
                }
            }
            categoryNames.append("]");
        }
        return name + categoryNames.toString();
    }
}
