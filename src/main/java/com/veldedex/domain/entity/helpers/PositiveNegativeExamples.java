package com.veldedex.domain.entity.helpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Code that follows a practice (positive) and code that breaks it (negative).
 */
public class PositiveNegativeExamples {

    private List<String> positive = new ArrayList<>();
    private List<String> negative = new ArrayList<>();

    public List<String> getPositive() {
        return positive;
    }

    public List<String> getNegative() {
        return negative;
    }
}
