package com.fennonex.www.enty;

public class HomeHigh {
}
