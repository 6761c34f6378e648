package com.fennonex.www.enty;

public class Update {
}
