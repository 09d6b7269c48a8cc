package com.gt.invoicemaker.model;

import java.io.Serializable;

public class ProfileResponse implements Serializable {
}
