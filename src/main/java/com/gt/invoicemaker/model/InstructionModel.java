package com.gt.invoicemaker.model;

import java.io.Serializable;

public class InstructionModel implements Serializable {
}
